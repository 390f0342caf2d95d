/*
 * Holds process-wide SDK runtime flags and entities in a lazily created singleton. Its manifest
 * getters read host meta-data afresh on each call and turn missing keys into empty strings.
 * requestLoginTypeByGMConfig is the only code that sets the login-option flag: it posts to the
 * platform and, on a parsed response, combines the returned login types with a manifest key.
 * Nested classes carry the play-limit values and the real-name status.
 */
package com.game.sdk.reconstract.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.AdInfoEntity;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK运行时的配置和状态，以及游戏在AndroidManifest的meta-data中配置的参数
 */

public class ConfigManager {
    private static final String TAG = ConfigManager.class.getName();

    /**
     * Created on the first getInstance call and kept for the process, so every caller shares the
     * same flags and entities.
     */
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Private, so all access goes through getInstance.
     */
    private ConfigManager() {
    }

    //是否允许切换账号
    private boolean switch_account;
    //是否显示悬浮窗
    private boolean floatWindow;
    //当前登录方式
    private String currentLoginType;
    //是否从个人中心切换账号
    private boolean switchFromUsercenter;
    //设备是否注册过
    private boolean hasRegistered;
    //是否显示微信登录
    private boolean hasWeixinAppID;
    private boolean jrttPay;
    //累计游玩时长
    private String allOfPlayTime;
    //实名控制
    private GetIdCardInfoEty mGetIdCardInfoEty;
    /**
     * Created eagerly, and this class offers no way to replace it, so getBanShuRealnameCheck never
     * returns null. Callers update it in place through its setters.
     */
    private BanShuRealnameCheck banShuRealnameCheck = new BanShuRealnameCheck();
    /**
     * Starts as a default instance, but setRealNameInfoEntity accepts any value, including null.
     */
    private RealNameInfoEntity realNameInfoEntity = new RealNameInfoEntity();
    /**
     * Non-null at start, but replaceable through setAdInfoEntity.
     */
    private AdInfoEntity adInfoEntity = new AdInfoEntity();
    /**
     * Null until setmPurchase is called; getmPurchase returns whatever was stored last.
     */
    private Purchase mPurchase;

    public boolean isSwitch_account() {
        return switch_account;
    }

    public void setSwitch_account(boolean switch_account) {
        this.switch_account = switch_account;
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(boolean floatWindow) {
        this.floatWindow = floatWindow;
    }

    public String getCurrentLoginType() {
        return currentLoginType;
    }

    public void setCurrentLoginType(String currentLoginType) {
        this.currentLoginType = currentLoginType;
    }

    public boolean isSwitchFromUsercenter() {
        return switchFromUsercenter;
    }

    public void setSwitchFromUsercenter(boolean switchFromUsercenter) {
        this.switchFromUsercenter = switchFromUsercenter;
    }

    public void setHasRegistered(boolean hasRegistered) {
        this.hasRegistered = hasRegistered;
    }

    /**
     * False until the success callback of requestLoginTypeByGMConfig runs. A failed request leaves
     * the previous value.
     */
    public boolean isHasWeixinAppID() {
        return hasWeixinAppID;
    }

    public boolean isJrttPay() {
        return jrttPay;
    }

    public void setJrttPay(boolean jrttPay) {
        this.jrttPay = jrttPay;
    }

    public void setAllOfPlayTime(String allOfPlayTime) {
        this.allOfPlayTime = allOfPlayTime;
    }

    public GetIdCardInfoEty getmGetIdCardInfoEty() {
        return mGetIdCardInfoEty;
    }

    public void setmGetIdCardInfoEty(GetIdCardInfoEty mGetIdCardInfoEty) {
        this.mGetIdCardInfoEty = mGetIdCardInfoEty;
    }

    public BanShuRealnameCheck getBanShuRealnameCheck() {
        return banShuRealnameCheck;
    }

    public RealNameInfoEntity getRealNameInfoEntity() {
        return realNameInfoEntity;
    }

    public void setRealNameInfoEntity(RealNameInfoEntity realNameInfoEntity) {
        this.realNameInfoEntity = realNameInfoEntity;
    }

    public AdInfoEntity getAdInfoEntity() {
        return adInfoEntity;
    }

    public void setAdInfoEntity(AdInfoEntity adInfoEntity) {
        this.adInfoEntity = adInfoEntity;
    }

    public Purchase getmPurchase() {
        return mPurchase;
    }

    public void setmPurchase(Purchase mPurchase) {
        this.mPurchase = mPurchase;
    }

    /**
     * 平台服务器地址
     */
    public String getServerUrl(Context context) {
        // Returns an empty string rather than null when the key is missing.
        return getMetaData(context, "game_server_url_guaimao");
    }

    public String getApiKey(Context context) {
        return getMetaData(context, "game_api_key_guaimao");
    }

    /**
     * 热云 appkey
     */
    public String getRyAppKey(Context context) {
        return getMetaData(context, "game_ry_app_key_guaimao");
    }

    /**
     * 热云 channelId
     */
    public String getRyChannelId(Context context) {
        return getMetaData(context, "game_ry_channel_id_guaimao");
    }

    public String getThinkingAppid(Context context) {
        return getMetaData(context, "game_thinking_appid_guaimao");
    }

    public String getThinkingReportUrl(Context context) {
        return getMetaData(context, "game_thinking_report_url_guaimao");
    }

    /**
     * 读取游戏 AndroidManifest 中 application 下的 meta-data，未配置时返回""
     */
    private String getMetaData(Context context, String key) {
        // Each call asks PackageManager again; no value is cached between calls.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing Bundle and a missing or null entry both yield an empty string.
            if (metaData == null || metaData.get(key) == null) {
                return "";
            }
            // Numeric manifest values come back as Integer or Float objects, so a value of 100 is
            // returned as "100".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the host's own package falls through to the empty-string return
            // below.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 向平台请求该游戏开启的登录方式，
     * 平台开启了微信登录且游戏配置了微信appid时才显示微信登录
     */
    public static void requestLoginTypeByGMConfig(final Context context) {
        ULogUtil.d(TAG, "[requestLoginTypeByGMConfig....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.login_type");
        map.put("game_id", Config.getGameId());
        // The result class is null, and only onStringSuccess and onFail are handled here, so the
        // response is read as raw JSON text.
        HttpProxy.post(map, null, new HttpRequestCallback() {

            @Override
            public void onStringSuccess(String data) {
                super.onStringSuccess(data);
                ULogUtil.d(TAG, "[requestLoginTypeByGMConfig....]    onStringSuccess " + data);
                boolean hasWeixin = false;
                try {
                    // Expects an object with a login_types array. If that key is missing or is not
                    // an array, the loop does not run and hasWeixin stays false.
                    JSONArray loginTypes = new JSONObject(data).optJSONArray("login_types");
                    for (int i = 0; loginTypes != null && i < loginTypes.length(); i++) {
                        // For example, ["phone","weixin"] sets hasWeixin. Matching is exact, so
                        // "WeiXin" would not.
                        if ("weixin".equals(loginTypes.optString(i))) {
                            hasWeixin = true;
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable text leaves hasWeixin false, so the flag below is set to false
                    // rather than left unchanged.
                    e.printStackTrace();
                }
                // Both conditions must hold: the platform lists weixin, and the manifest key
                // game_weixin_appid_guaimao is non-empty. With login_types ["weixin"] but no key,
                // the flag becomes false.
                getInstance().hasWeixinAppID = hasWeixin
                        && !TextUtils.isEmpty(getInstance().getMetaData(context, "game_weixin_appid_guaimao"));
            }

            @Override
            public void onFail(String msg) {
                // A failed request does not touch hasWeixinAppID, so it keeps its prior value,
                // which is false on a first run.
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestLoginTypeByGMConfig....]    onFail");
            }
        });
    }

    /**
     * 版署防沉迷：心跳返回的限制登录类型和剩余可玩时间（秒）
     */
    public static class BanShuRealnameCheck {
        private String limit_login;
        private String time_left;

        public void setLimit_login(String limit_login) {
            this.limit_login = limit_login;
        }

        public String getTime_left() {
            return time_left;
        }

        public void setTime_left(String time_left) {
            this.time_left = time_left;
        }

        @Override
        public String toString() {
            // Builds JSON text. org.json drops a key whose value is null, so with only time_left
            // set to "300" the result is {"time_left":"300"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("limit_login", limit_login);
                jsonObject.put("time_left", time_left);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * 用户实名信息
     */
    public static class RealNameInfoEntity {
        /**
         * Defaults to false and null; toString prints a null age as age='null'.
         */
        private boolean realname;
        private String age;

        public boolean isRealname() {
            return realname;
        }

        public String getAge() {
            return age;
        }

        @Override
        public String toString() {
            return "RealNameInfoEntity{" +
                    "realname=" + realname +
                    ", age='" + age + '\'' +
                    '}';
        }
    }
}
