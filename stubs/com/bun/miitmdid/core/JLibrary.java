package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MSA OAID library's loader (com.bun.miitmdid.core.JLibrary), which no registry serves.
 * It only remembers that it was loaded; see MdidSdkHelper for what the OAID service answers.
 */
public class JLibrary {
    private static final String TAG = "JLibrary";

    private static boolean loaded;

    public static void InitEntry(Context context) {
        loaded = true;
        Log.d(TAG, "InitEntry " + context.getPackageName());
    }

    static boolean isLoaded() {
        return loaded;
    }
}
