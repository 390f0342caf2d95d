/*
 * Keeps one UserCenterListener in a static field. Setting a new one replaces the old, and the
 * getter returns null until one is set.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 保存用户中心的回调
 */
public class UserCenterManager {

    private static UserCenterListener userCallback;

    public static UserCenterListener getUserCallback() {
        return userCallback;
    }

    public static void setUserCallback(UserCenterListener userCallback) {
        UserCenterManager.userCallback = userCallback;
    }
}
