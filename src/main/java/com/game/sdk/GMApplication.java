/*
 * Keeps one process-wide instance, created on the first getInstance call, that holds a Context and
 * a list of open activities. Pages register with addActivity and leave with removeActivity, which
 * drops every copy of that activity, so an activity added twice is fully removed.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存应用上下文和打开过的 SDK 页面
 */
public class GMApplication {

    private static GMApplication instance;

    private Context mContext;
    private List<Activity> activityList = new LinkedList<>();

    public static GMApplication getInstance() {
        if (instance == null) {
            instance = new GMApplication();
        }
        return instance;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //页面销毁时移除，不再留住它
    public void removeActivity(Activity activity) {
        activityList.removeAll(Collections.singleton(activity));
    }
}
