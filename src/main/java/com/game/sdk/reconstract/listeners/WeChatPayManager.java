/*
 * Keeps one WeChatPayListener statically. Each set replaces the previous one, and the getter
 * returns null before any set.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 保存支付页面的回调
 */
public class WeChatPayManager {

    private static WeChatPayListener weChatPayListener;

    public static WeChatPayListener getWeChatPayListener() {
        return weChatPayListener;
    }

    public static void setWeChatPayListener(WeChatPayListener weChatPayListener) {
        WeChatPayManager.weChatPayListener = weChatPayListener;
    }
}
