package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin.api.IpaynowPlugin), which no registry serves.
 * ipaynow is a billing service that cannot run here: every pay request answers cancelled (respCode "02")
 * on the main thread through the receiver. Only a test's own call to the receiver can report a payment.
 */
public class IpaynowPlugin {
    private static final String TAG = "IpaynowPlugin";

    private static IpaynowPlugin instance;

    private ReceivePayResult receiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        Log.d(TAG, "init " + context);
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receivePayResult) {
        receiver = receivePayResult;
        return this;
    }

    public void pay(String preSignStr) {
        Log.d(TAG, "pay " + preSignStr);
        final ReceivePayResult target = receiver;
        final ResponseParams params = new ResponseParams();
        params.respCode = "02";
        params.errorCode = "";
        params.respMsg = "支付取消";
        Log.d(TAG, "pay result respCode=" + params.respCode + " respMsg=" + params.respMsg);
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
