/*
 * Thin facade that forwards level setting and debug and error logging to SDKLog, where filtering
 * by level takes place.
 */
package com.game.sdk.reconstract.utils;

import com.gm88.gmutils.SDKLog;

/**
 * SDK 日志，级别同 android.util.Log（3 为 DEBUG）
 */
public class ULogUtil {

    public static void setLogLevel(int level) {
        SDKLog.setLogLevel(level);
    }

    public static void d(String tag, String msg) {
        SDKLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        SDKLog.e(tag, msg);
    }
}
