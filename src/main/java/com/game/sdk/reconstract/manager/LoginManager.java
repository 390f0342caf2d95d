/*
 * Builds a form map for each login-style platform request, tags it with an action and the game id,
 * and posts it through HttpProxy. Calls that yield an account go through postForUser, which parses
 * the reply as User, logs under the caller's label and forwards success, failure and error to the
 * caller's callback. Every call routed through postForUser, and also updateDeviceId, attaches
 * device identifiers via putDeviceParams. loginByThird and getAccountList send the signed-in
 * user's token, or an empty one when nobody is logged in.
 */
package com.game.sdk.reconstract.manager;

import android.os.Build;
import android.provider.Settings;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.AccountListEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关请求：账号密码、token、验证码、一键登录、微信、QQ、游客登录等
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getName();

    /**
     * 手机号+密码登录
     */
    public static void doPostLogin(String phone, String password, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doPostLogin....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.login");
        map.put("game_id", Config.getGameId());
        // Values are sent as given; nothing here checks them for empty input.
        map.put("phone", phone);
        map.put("password", password);
        putDeviceParams(map);
        // The second argument is only a log label and has no effect on the request.
        postForUser(map, "doPostLogin", callback);
    }

    /**
     * 短信一键登录：本机号码+短信中的密码
     */
    public static void loginBySMS(String phone, String password, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginBySMS....]    start");
        Map<String, String> map = new HashMap<>();
        // Same fields as doPostLogin, differing only in the action, so the server tells the two
        // apart by action alone.
        map.put("action", "user.login_by_sms");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("password", password);
        putDeviceParams(map);
        postForUser(map, "loginBySMS", callback);
    }

    /**
     * 游客登录，按设备分配账号
     */
    public static void doPostFastLogin(final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[doPostFastLogin....]    start");
        Map<String, String> map = new HashMap<>();
        // No credentials are sent; the device fields added below are the only identity in the
        // request.
        map.put("action", "user.fast_login");
        map.put("game_id", Config.getGameId());
        putDeviceParams(map);
        postForUser(map, "doPostFastLogin", callback);
    }

    /**
     * 第三方平台返回的用户信息换取平台账号
     */
    public static void parseThirdUserInfo(JSONObject jsonObject, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[parseThirdUserInfo....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.third_user_info");
        map.put("game_id", Config.getGameId());
        // The third-party object is sent as one JSON string field, not flattened into form keys.
        map.put("user_info", jsonObject.toString());
        putDeviceParams(map);
        postForUser(map, "parseThirdUserInfo", callback);
    }

    /**
     * 手机号+验证码登录
     */
    public static void loginByVCode(String phone, String code, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginByVCode....]    start");
        Map<String, String> map = new HashMap<>();
        // Differs from doPostLogin in the action, and in sending code instead of password.
        map.put("action", "user.login_by_code");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("code", code);
        putDeviceParams(map);
        postForUser(map, "loginByVCode", callback);
    }

    /**
     * 闪验一键登录，mobileToken 为闪验返回的token
     */
    public static void loginByShanyan(String mobileToken, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginByShanyan....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.login_by_onekey");
        map.put("game_id", Config.getGameId());
        // The one-tap token is the only credential; no phone number is sent.
        map.put("mobile_token", mobileToken);
        putDeviceParams(map);
        postForUser(map, "loginByShanyan", callback);
    }

    /**
     * 微信登录(act为空)或给当前账号绑定微信(act为"bind")
     */
    public static void loginByThird(String open_id, String open_code, String act, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginByThird....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.login_by_weixin");
        // Sends the signed-in user's token, or an empty string when nobody is logged in. act is
        // put even when null, since HashMap accepts null values.
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("open_id", open_id);
        map.put("code", open_code);
        map.put("act", act);
        putDeviceParams(map);
        postForUser(map, "loginByThird", callback);
    }

    /**
     * QQ登录，result 为QQ登录返回的信息
     */
    public static void loginByQQ(String result, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginByQQ....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.login_by_qq");
        map.put("game_id", Config.getGameId());
        // The login result text is forwarded unparsed in qq_info.
        map.put("qq_info", result);
        putDeviceParams(map);
        postForUser(map, "loginByQQ", callback);
    }

    /**
     * token 登录(自动登录)
     */
    public static void loginByToken(String token, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[loginByToken....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.login_by_token");
        map.put("game_id", Config.getGameId());
        // The token comes from the argument, not from UserModel, so this call works when no user
        // is logged in.
        map.put("token", token);
        putDeviceParams(map);
        postForUser(map, "loginByToken", callback);
    }

    /**
     * 当前账号绑定的第三方账号列表
     */
    public static void getAccountList(final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[getAccountList....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.account_list");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        // The reply is parsed as AccountListEntity. Success and failure are logged, then passed to
        // the caller.
        HttpProxy.post(map, AccountListEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[getAccountList....]    onSuccess");
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[getAccountList....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * 登录成功后上报设备信息
     */
    public static void updateDeviceId(String token, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[updateDeviceId....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.update_device");
        // Carries both the given token and the device fields from putDeviceParams. The reply is
        // parsed only as BaseResult.
        map.put("game_id", Config.getGameId());
        map.put("token", token);
        putDeviceParams(map);
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[updateDeviceId....]    onSuccess");
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[updateDeviceId....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * 检查该设备是否玩过本游戏
     */
    public static void checkDeviceHasPlayed(String imei, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[checkDeviceHasPlayed....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.check_device");
        map.put("game_id", Config.getGameId());
        // Only the imei argument identifies the device here. putDeviceParams is not called, so
        // androidid, mac and devicetype are absent.
        map.put("imei", imei);
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[checkDeviceHasPlayed....]    onSuccess");
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[checkDeviceHasPlayed....]    onFail");
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * 登录类请求，返回 User
     */
    private static void postForUser(Map<String, String> map, final String name, final HttpRequestCallback callback) {
        // Wraps the caller's callback. Each branch logs with the given label, runs the base
        // handler, then forwards the same value, so the caller receives the parsed User object in
        // onSuccess.
        HttpProxy.post(map, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[" + name + "....]    onSuccess");
                // super runs before forwarding, so base-class handling happens before the caller
                // reacts.
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                // The message is logged with the label before forwarding, for example
                // "[loginByToken....]    onFail:" followed by the message.
                ULogUtil.d(TAG, "[" + name + "....]    onFail:" + msg);
                super.onFail(msg);
                callback.onFail(msg);
            }

            @Override
            public void onError(String msg) {
                ULogUtil.d(TAG, "[" + name + "....]    onError:" + msg);
                super.onError(msg);
                // onError is forwarded separately from onFail, so callers must handle both.
                callback.onError(msg);
            }
        });
    }

    /**
     * 设备参数
     */
    private static void putDeviceParams(Map<String, String> map) {
        // Reads from Config.getApplication(), which must be available before any call that adds
        // device fields.
        map.put("imei", GlobalUtil.getIMEI(Config.getApplication()));
        // "android_id" is the key string behind Settings.Secure.ANDROID_ID.
        map.put("androidid", Settings.Secure.getString(Config.getApplication().getContentResolver(), "android_id"));
        map.put("mac", GlobalUtil.getMacFromHardware());
        // devicetype carries the brand from Build.BRAND, not the model.
        map.put("devicetype", Build.BRAND);
    }
}
