package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MSA OAID library's entry point (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves.
 * The OAID comes from the phone maker's MSA service, which this device does not have: InitSdk answers
 * INIT_ERROR_DEVICE_NOSUPPORT at once (INIT_HELPER_CALL_ERROR when JLibrary.InitEntry was never called)
 * and never calls the listener, as the real library does on such a device.
 */
public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        int code = JLibrary.isLoaded() ? ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT : ErrorCode.INIT_HELPER_CALL_ERROR;
        Log.d(TAG, "InitSdk isGetOAID=" + isGetOAID + " code=" + code);
        return code;
    }
}
