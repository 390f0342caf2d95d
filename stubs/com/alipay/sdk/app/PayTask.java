package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask, served on Maven Central as an AAR but kept
 * out of this build, which takes only the libraries its README lists). Alipay is a billing service that cannot
 * run here: payV2 answers at once that the payer left without paying (resultStatus 6001). Like the real one it is
 * meant to be called off the main thread.
 */
public class PayTask {
    private static final String TAG = "PayTask";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.d(TAG, "payV2 from " + mActivity + " orderInfo=" + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        Log.d(TAG, "payV2 result " + result);
        return result;
    }
}
