package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * Stand-in for AIHelp's customer service SDK (net.aihelp.init.AIHelpSupport): the one version a registry serves
 * (4.2.6) has no showConversation(ConversationConfig), which Platform.openCustomer calls.
 * AIHelp is a hosted service, so nothing is sent: init with non-empty keys reports initialized on the main thread;
 * showConversation records the conversation it was asked to open; updateUserInfo keeps the user;
 * the unread-count polling answers, on the main thread at once and then every 5 minutes, the count a test sets
 * with setUnreadMessageCount (0 by default). All of it is logged and readable through the static getters.
 */
public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static final long POLLING_INTERVAL = 5 * 60 * 1000L;

    private static boolean initialized;
    private static OnAIHelpInitializedCallback initializedCallback;
    private static UserConfig userConfig;
    private static ConversationConfig shownConversationConfig;
    private static int unreadMessageCount;
    private static int pollingId;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        Log.d(TAG, "init appKey=" + appKey + " domain=" + domain + " appId=" + appId + " language=" + language);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            Log.e(TAG, "init failed: appKey, domain and appId are required");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                Log.d(TAG, "initialized");
                if (initializedCallback != null) {
                    initializedCallback.onAIHelpInitialized();
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void showConversation(ConversationConfig config) {
        if (!initialized) {
            Log.e(TAG, "showConversation: AIHelp is not initialized");
            return;
        }
        shownConversationConfig = config;
        Log.d(TAG, "showConversation " + config + " user=" + userConfig);
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        Log.d(TAG, "updateUserInfo " + config);
    }

    public static void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        if (!initialized) {
            Log.e(TAG, "startUnreadMessageCountPolling: AIHelp is not initialized");
            return;
        }
        final int id = ++pollingId;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id != pollingId) {
                    return;
                }
                Log.d(TAG, "unread message count " + unreadMessageCount);
                callback.onMessageCountArrived(unreadMessageCount);
                handler.postDelayed(this, POLLING_INTERVAL);
            }
        });
    }

    /**
     * the count the unread-count polling answers from its next poll on
     */
    public static void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static ConversationConfig getShownConversationConfig() {
        return shownConversationConfig;
    }
}
