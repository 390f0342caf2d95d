package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Shuzilm's device id SDK (cn.shuzilm.core.Main), which no registry serves.
 * getQueryID hands the listener, on the main thread, an id derived from this device
 * (Settings.Secure.ANDROID_ID and the Build fields), the same on every call.
 */
public class Main {
    private static final String TAG = "shuzilm";

    private static String apiKey;

    public static void init(Context context, String key) {
        apiKey = key;
        Log.d(TAG, "init apiKey=" + key);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static void getQueryID(Context context, String channel, String message, int option, final Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        final String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        Log.d(TAG, "getQueryID channel=" + channel + " message=" + message + " id=" + id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.handler(id);
            }
        });
    }
}
