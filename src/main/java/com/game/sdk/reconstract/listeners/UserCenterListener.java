/*
 * Single-method listener held by UserCenterManager until it is replaced.
 */
package com.game.sdk.reconstract.listeners;

public interface UserCenterListener {
    /**
     * 关闭用户中心
     */
    void onClosed();
}
