package com.game.sdk.reconstract.listeners;

/**
 * 实名认证回调，由游戏传入
 */
public interface RegistRealNameCallback {
}
