/*
 * Sends system requests for a version check, the notice list and the report settings, each built
 * as a form with an action name and the game id. The version check and the report settings pass
 * the caller's callback straight to HttpProxy. The notice request wraps the callback so that the
 * decoded NoticeResultEntity is first stored in the NoticePresenter singleton and then passed on.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.model.NoticeResultEntity;
import com.game.sdk.reconstract.presenter.NoticePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检查、公告、数据上报配置等系统请求
 */

public class SystemManager {
    private static final String TAG = SystemManager.class.getName();

    /**
     * 检查新版本，is_update 为1时需要更新
     */
    public static void getNewCheckVersion(HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[getNewCheckVersion....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.check_version");
        map.put("game_id", Config.getGameId());
        // The installed app's version code and name are read through the Application held by
        // Config, and the code is sent as a decimal string.
        map.put("version_code", String.valueOf(AppInfoUtils.getAppVersionCode(Config.getApplication())));
        map.put("version_name", AppInfoUtils.getVersionName(Config.getApplication()));
        map.put("sdk_version", Config.getSDKVersion());
        HttpProxy.post(map, NewVersionCheckResultEntity.class, callback);
    }

    /**
     * 公告信息，交给 NoticePresenter 分出滚动公告和banner
     */
    public static void getNoticeInfo(final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[getNoticeInfo....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.notice");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        HttpProxy.post(map, NoticeResultEntity.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[getNoticeInfo....]    onSuccess");
                super.onSuccess(data);
                // The presenter is updated before the caller hears of success, so a callback that
                // reads NoticePresenter already sees the new notices. The cast relies on HttpProxy
                // decoding the reply into the class passed above.
                NoticePresenter.getInstance().setNoticeResultEntity((NoticeResultEntity) data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[getNoticeInfo....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }

            @Override
            public void onError(String msg) {
                // Unlike the RegisterManager wrapper, onError is also passed on here, so the
                // caller sees all three outcomes; this one is not logged.
                super.onError(msg);
                callback.onError(msg);
            }
        });
    }

    /**
     * 数据上报配置，原样交给数据插件
     */
    public static void getReportSetting(HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[getReportSetting....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.report_setting");
        map.put("game_id", Config.getGameId());
        // A null result class is passed, unlike the other requests, so what the callback receives
        // depends on how HttpProxy handles a missing class.
        HttpProxy.post(map, null, callback);
    }
}
