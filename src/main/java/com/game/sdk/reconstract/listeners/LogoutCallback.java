/*
 * Reports the outcome of a logout to the game as success or failure, without details.
 */
package com.game.sdk.reconstract.listeners;

public interface LogoutCallback {
    /**
     * 注销成功
     */
    void onLogoutSuccess();

    /**
     * 注销失败
     */
    void onLogoutFail();
}
