package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.User;

public interface LoginCallback {
    /**
     * 登录成功
     *
     * @param user 登录的用户
     */
    void loginSuccess(User user);

    /**
     * 登录取消
     *
     * @param msg
     */
    void loginCancel(String msg);
}
