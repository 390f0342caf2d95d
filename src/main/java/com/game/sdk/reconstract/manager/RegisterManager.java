/*
 * Builds the request forms for the phone-based account flows: sending codes, registering,
 * resetting a password, binding a phone and changing the bound phone. Each form goes through the
 * private post helper, which logs the outcome and passes it on to the caller's callback. Every
 * form carries an action name and the game id from Config. Forms tied to the current account also
 * carry the logged-in user's token. Registration and phone binding decode the reply as User, and
 * the rest decode it as BaseResult.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册、验证码、绑定手机、找回密码、换绑手机等请求
 */
public class RegisterManager {
    private static final String TAG = RegisterManager.class.getName();

    /**
     * 按类型获取验证码，type: login、register、bind、forget
     */
    public static void postGetVerifyCodeByType(String phone, String type, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postGetVerifyCodeByType....]    start, type:" + type);
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.send_code");
        // The token is filled in only for a logged-in user; otherwise an empty string is sent, so
        // the key is always present. The same expression appears in every request tied to the
        // current account.
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("type", type);
        // The reply is decoded only as BaseResult, and the name string is used only in the log
        // lines.
        post(map, BaseResult.class, "postGetVerifyCodeByType", callback);
    }

    /**
     * 注册
     */
    public static void postRegister(String phone, String password, String code, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postRegister....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.register");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        // Registration sends no token and decodes the reply as User, so the caller's onSuccess
        // receives a User object to cast.
        post(map, User.class, "postRegister", callback);
    }

    /**
     * 找回密码(重置密码)
     */
    public static void postResetPassword(String phone, String password, String code, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postResetPassword....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.reset_password");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        post(map, BaseResult.class, "postResetPassword", callback);
    }

    /**
     * 当前账号绑定手机，password 为空时不设置密码
     */
    public static void postBindPhone(String phone, String password, String code, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postBindPhone....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.bind_phone");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        // The password is stored as given. A null value goes into the HashMap as null rather than
        // being left out.
        map.put("password", password);
        map.put("code", code);
        post(map, User.class, "postBindPhone", callback);
    }

    /**
     * 换绑手机获取验证码，type 为"old"时发往当前绑定的手机，为空时发往新手机
     */
    public static void postGetVerifyCodeChangeBind(String phone, String type, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postGetVerifyCodeChangeBind....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.send_code_change_bind");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("phone", phone);
        map.put("type", type);
        post(map, BaseResult.class, "postGetVerifyCodeChangeBind", callback);
    }

    /**
     * 换绑手机第一步：校验原手机的验证码
     */
    public static void postDoChangeBind(String code, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postDoChangeBind....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.change_bind_check");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        map.put("code", code);
        post(map, BaseResult.class, "postDoChangeBind", callback);
    }

    /**
     * 换绑手机第二步：原手机验证码+新手机验证码，绑定新手机
     */
    public static void postDoChangeBindFinal(String oldCode, String code, String phone, final HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[postDoChangeBindFinal....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user.change_bind");
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        // The old phone's code and the new phone's code travel in this one request, together with
        // the new number.
        map.put("old_code", oldCode);
        map.put("code", code);
        map.put("phone", phone);
        post(map, BaseResult.class, "postDoChangeBindFinal", callback);
    }

    /**
     * Wraps the caller's callback so that each outcome is logged under the given name before it is
     * passed on. Only onSuccess and onFail are overridden here. The callback must be non-null
     * because both are forwarded to it unconditionally.
     */
    private static void post(Map<String, String> map, Class<?> resultClass, final String name, final HttpRequestCallback callback) {
        HttpProxy.post(map, resultClass, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[" + name + "....]    onSuccess");
                // The base handler runs first, then the caller's callback receives the same object
                // unchanged.
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[" + name + "....]    onFail:" + msg);
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }
}
