/*
 * Static logger that forwards to android.util.Log when the message level is at or above the
 * configured threshold.
 */
package com.gm88.gmutils;

import android.util.Log;

/**
 * SDK 日志，低于 logLevel 的日志不输出（级别同 android.util.Log）
 */
public class SDKLog {

    /**
     * Starts at DEBUG, so debug, info and error all print until setLogLevel raises it. For
     * example, ERROR keeps only e.
     */
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
