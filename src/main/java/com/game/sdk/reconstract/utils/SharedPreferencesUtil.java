/*
 * Typed get and save helpers over one private preferences file, fetched from the Config
 * application on each call. Each save opens its own editor and finishes with apply. Reads return
 * the supplied default when the key is missing.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.reconstract.base.Config;

/**
 * SDK 的本地存储，全部保存在同一个 SharedPreferences 文件中
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "gm_sdk_preferences";

    /**
     * MODE_PRIVATE limits the file to this app's own user id.
     */
    private static SharedPreferences getSP() {
        return Config.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        getSP().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSP().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getSP().edit().putInt(key, value).apply();
    }

    /**
     * A key stored with another type makes the typed getter throw ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getSP().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSP().getLong(key, defValue);
    }
}
