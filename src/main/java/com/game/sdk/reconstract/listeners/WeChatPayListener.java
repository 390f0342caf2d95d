/*
 * Single callback telling the caller that the WeChat payment page should close.
 */
package com.game.sdk.reconstract.listeners;

public interface WeChatPayListener {
    /**
     * 支付结束，关闭支付页面
     */
    void onClosed();
}
