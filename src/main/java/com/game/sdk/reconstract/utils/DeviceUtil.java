/*
 * Reads the device's own line number from TelephonyManager, using the application from Config. The
 * result is normalized by dropping a +86 prefix.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getName();

    /**
     * 本机手机号（去掉 +86），读不到时返回空串
     */
    public static String getPhoneNumber() {
        String phone = null;
        try {
            // Any exception from the lookup, such as a missing permission, is logged and treated
            // as no number.
            TelephonyManager tm = (TelephonyManager) Config.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
        } catch (Exception e) {
            ULogUtil.d(TAG, "getPhoneNumber failed: " + e.getMessage());
        }
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // For example, +86 followed by 11 digits returns just the 11 digits. Numbers without the
        // prefix pass unchanged.
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        return phone;
    }
}
