/*
 * Looks up the host package's own ApplicationInfo with GET_META_DATA, then forwards the plugin
 * configuration string to PluginDataUtils. The lazily created singleton carries no state of its
 * own, so loadPlugin behaves the same through any instance.
 */
package com.game.sdk.reconstract.data;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 加载游戏配置的插件。
 * 插件在游戏 AndroidManifest 的 application 下以 meta-data 配置：
 * android:name="gm_data_plugin"，值为交给数据插件的配置（datainfo）；
 * 没有配置则不加载任何插件。
 */
public class PluginUtils {

    private static final String TAG = PluginUtils.class.getName();
    private static final String META_DATA_PLUGIN = "gm_data_plugin";

    private static PluginUtils instance;

    public static PluginUtils getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }
        return instance;
    }

    public void loadPlugin(Application application) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup leaves metaData null, which is treated the same as having no
        // plugin entry.
        if (metaData == null || !metaData.containsKey(META_DATA_PLUGIN)) {
            ULogUtil.d(TAG, "no plugin configured");
            return;
        }
        Object dataInfo = metaData.get(META_DATA_PLUGIN);
        ULogUtil.d(TAG, "load data plugin: " + dataInfo);
        // A key that is present with a null value is passed on as an empty string. Any other value
        // goes through String.valueOf, so a numeric manifest value 3 arrives as "3".
        PluginDataUtils.getInstance().usePlugin(application, dataInfo == null ? "" : String.valueOf(dataInfo));
    }
}
