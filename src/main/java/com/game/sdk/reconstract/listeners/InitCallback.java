/*
 * Notifies the game when SDK initialization succeeds; there is no failure method.
 */
package com.game.sdk.reconstract.listeners;

public interface InitCallback {
    /**
     * 初始化成功
     */
    void initSuccess();
}
