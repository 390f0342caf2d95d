/*
 * Lets any dialog take one implementation for both its positive and negative buttons.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 对话框通用的确定、取消按钮回调
 */
public interface DialogGeneralButtonClickListener {
    void onConfirm();

    void onCancel();
}
