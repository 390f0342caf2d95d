package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.Purchase;

public interface PurchaseCallback {
    /**
     * 支付成功
     *
     * @param orderId  订单号
     * @param purchase 支付信息
     */
    void onSuccess(String orderId, Purchase purchase);

    /**
     * 支付失败
     *
     * @param msg
     */
    void onFail(String msg);

    /**
     * 支付取消
     *
     * @param msg
     */
    void onCancel(String msg);
}
