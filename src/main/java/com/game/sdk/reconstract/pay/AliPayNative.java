/*
 * Runs an Alipay payment on a new background thread and posts the SDK's result map to a Handler
 * supplied by the caller, under PurchaseManager.SDK_PAY_FLAG. One lazily created instance is
 * shared through getInstance.
 */
package com.game.sdk.reconstract.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.Map;

/**
 * 支付宝原生支付
 */
public class AliPayNative {
    private static final String TAG = AliPayNative.class.getName();

    private static AliPayNative instance;

    public static AliPayNative getInstance() {
        if (instance == null) {
            instance = new AliPayNative();
        }
        return instance;
    }

    /**
     * 调起支付宝，支付结果以 PurchaseManager.SDK_PAY_FLAG 发给 handler
     */
    public void doPay(final String orderInfo, final Handler handler) {
        // The activity is taken from Platform when doPay is called, not when the thread runs.
        final Activity activity = Platform.getInstance().getContext();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the user finishes or leaves the payment, then returns the
                // result as a map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                ULogUtil.d(TAG, "[doPay] result: " + result);
                Message msg = new Message();
                msg.what = PurchaseManager.SDK_PAY_FLAG;
                msg.obj = result;
                // The Handler delivers the message on its own looper thread. The handler must be
                // non-null, and the receiver casts obj back to a Map.
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }
}
