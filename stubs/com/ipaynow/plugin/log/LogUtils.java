package com.ipaynow.plugin.log;

import android.util.Log;

/**
 * Stand-in for the log helper of the ipaynow payment plugin (com.ipaynow.plugin), which no registry serves.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
