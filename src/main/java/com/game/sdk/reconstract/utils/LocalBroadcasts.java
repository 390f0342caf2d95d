/*
 * Wraps LocalBroadcastManager bound to the application from Config, so broadcasts stay inside this
 * process. Receivers registered here get intents sent through either send method.
 */
package com.game.sdk.reconstract.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;

/**
 * 应用内广播
 */
public class LocalBroadcasts {

    public static void registerLocalReceiver(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        // Every action goes into one filter, so the receiver fires for any of them. An empty array
        // gives a filter that matches nothing.
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(Config.getApplication()).registerReceiver(receiver, filter);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(Config.getApplication()).sendBroadcast(intent);
    }

    /**
     * Convenience form that sends an intent with only the action set.
     */
    public static void sendLocalBroadcast(String action) {
        sendLocalBroadcast(new Intent(action));
    }
}
