package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ThinkingData's analytics SDK (cn.thinkingdata.android.ThinkingAnalyticsSDK), which no registry serves.
 * Nothing is reported to a server: each instance keeps what it is given (super properties, user properties,
 * login account, auto-track types and the tracked events, each with the super properties merged in as the
 * real SDK sends them) where a caller can read it, and logs it. sharedInstance keeps one instance per app id.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    private final String appId;
    private final String serverUrl;
    private String loginId;
    private JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final List<AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
            instances.put(appId, instance);
            Log.d(TAG, "sharedInstance appId=" + appId + " serverUrl=" + serverUrl);
        }
        return instance;
    }

    /**
     * Only records the types and never adds auto-tracked events to events, unlike the real SDK,
     * which then tracks such events (app start, app end and the rest) by itself.
     */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        autoTrackEventTypes.addAll(eventTypeList);
        Log.d(TAG, "enableAutoTrack " + eventTypeList);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
        Log.d(TAG, "setSuperProperties " + superProperties);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
        Log.d(TAG, "clearSuperProperties");
    }

    public synchronized void login(String accountId) {
        loginId = accountId;
        Log.d(TAG, "login " + accountId);
    }

    public synchronized void logout() {
        loginId = null;
        Log.d(TAG, "logout");
    }

    public synchronized void user_set(JSONObject properties) {
        merge(userProperties, properties);
        Log.d(TAG, "user_set " + userProperties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject eventProperties = new JSONObject();
        merge(eventProperties, superProperties);
        merge(eventProperties, properties);
        // Each stored event holds only its name, the account id and the merged properties, while
        // the real SDK also sends an event time and a distinct id with each event.
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("account_id", loginId);
            event.put("properties", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        events.add(event);
        Log.d(TAG, "track " + event);
    }

    private static void merge(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public synchronized String getLoginId() {
        return loginId;
    }

    public synchronized JSONObject getSuperProperties() {
        return superProperties;
    }

    public synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    public synchronized List<AutoTrackEventType> getAutoTrackEventTypes() {
        return new ArrayList<>(autoTrackEventTypes);
    }

    /**
     * tracked events, oldest first: {"event", "account_id", "properties"}
     */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}
