/*
 * Holds the game's listeners in static fields so SDK code anywhere in the process can reach them
 * without passing references around. Each setter replaces the previous listener, and every getter
 * returns null until its setter has run, so readers must null-check before invoking.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 保存游戏设置的各个回调
 */
public class CallbackManager {

    /**
     * A static slot lives as long as the class stays loaded. A listener stays referenced here
     * until it is replaced, for example with null.
     */
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;
    private static InitCallback initCallback;
    private static BindCallback bindCallback;
    private static RegistRealNameCallback registRealNameCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.loginCallback = loginCallback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.logoutCallback = logoutCallback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.purchaseCallback = purchaseCallback;
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback initCallback) {
        CallbackManager.initCallback = initCallback;
    }

    public static BindCallback getBindCallback() {
        return bindCallback;
    }

    public static void setBindCallback(BindCallback bindCallback) {
        CallbackManager.bindCallback = bindCallback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback registRealNameCallback) {
        CallbackManager.registRealNameCallback = registRealNameCallback;
    }
}
