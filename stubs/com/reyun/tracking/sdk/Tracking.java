package com.reyun.tracking.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Reyun's install and pay attribution SDK (com.reyun.tracking.sdk.Tracking), which no registry serves.
 * It keeps what it is given (app key, channel, app duration, and the register, login and order events)
 * where a caller can read it, and logs it. getDeviceId answers "unknown" before init, as the real one does,
 * and afterwards an id of this device (Settings.Secure.ANDROID_ID, or the Build fields when that is empty).
 */
public class Tracking {
    private static final String TAG = "Tracking";

    private static Context mContext;
    private static String appKey;
    private static String channelId;
    private static long appDuration;
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
        mContext = context.getApplicationContext();
        appKey = key;
        channelId = channel;
        Log.d(TAG, "init appKey=" + key + " channelId=" + channel + " deviceId=" + getDeviceId());
    }

    public static String getDeviceId() {
        if (mContext == null) {
            return "unknown";
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String seed = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static void setAppDuration(long duration) {
        appDuration = duration;
        Log.d(TAG, "setAppDuration " + duration);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Map<String, String> event = event("register");
        event.put("accountId", accountId);
        record(event);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Map<String, String> event = event("login");
        event.put("accountId", accountId);
        record(event);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        Map<String, String> event = event("order");
        event.put("transactionId", transactionId);
        event.put("currencyType", currencyType);
        event.put("currencyAmount", String.valueOf(currencyAmount));
        record(event);
    }

    private static Map<String, String> event(String name) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event", name);
        return event;
    }

    private static void record(Map<String, String> event) {
        synchronized (events) {
            events.add(event);
        }
        Log.d(TAG, "event " + event);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static long getAppDuration() {
        return appDuration;
    }

    /**
     * register / login / order events, oldest first
     */
    public static List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
