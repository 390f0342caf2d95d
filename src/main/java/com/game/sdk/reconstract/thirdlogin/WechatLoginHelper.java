/*
 * Starts WeChat authorization for login or binding by sending a SendAuth request tagged with one
 * of two state strings. The app id is read from the host application's manifest meta-data. A
 * lazily created singleton also holds a listener that other code can set and read; nothing in this
 * class calls it.
 */
package com.game.sdk.reconstract.thirdlogin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.GMSDK;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录和绑定：向微信发起授权请求，
 * 授权结果由游戏的 wxapi.WXEntryActivity 收到后交给 LoginPresenter 的 loginByThird / bindByThird
 */
public class WechatLoginHelper {
    private static final String TAG = WechatLoginHelper.class.getName();

    // 授权请求的 state，WXEntryActivity 据此区分登录和绑定
    private static final String STATE_LOGIN = "gm_wechat_login";
    private static final String STATE_BIND = "gm_wechat_bind";

    private static WechatLoginHelper instance;

    private WeChatLoginListener weChatLoginListener;

    public static WechatLoginHelper getInstance() {
        if (instance == null) {
            instance = new WechatLoginHelper();
        }
        return instance;
    }

    public static boolean isAppInstalled(Context context) {
        // Builds a separate IWXAPI only for the installation check; it does not register the app.
        return WXAPIFactory.createWXAPI(context, getAppId(context), true).isWXAppInstalled();
    }

    public void login() {
        sendAuth(STATE_LOGIN);
    }

    public void goToBind() {
        sendAuth(STATE_BIND);
    }

    private void sendAuth(String state) {
        String appId = getAppId(GMSDK.getApplication());
        IWXAPI api = WXAPIFactory.createWXAPI(GMSDK.getApplication(), appId, true);
        // The app is registered before sending. The result of sendReq only says whether the
        // request was handed off; it is logged, not returned, so callers of login and goToBind get
        // no failure signal.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        boolean sent = api.sendReq(req);
        ULogUtil.d(TAG, "[sendAuth] state=" + state + " sent=" + sent);
    }

    // 游戏在 AndroidManifest 的 meta-data 中配置的微信 appid
    private static String getAppId(Context context) {
        // A missing package, absent meta-data or absent key all give an empty string, which
        // sendAuth passes on unchanged. String.valueOf turns a numeric meta-data value into text.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get("game_weixin_appid_guaimao") != null) {
                return String.valueOf(metaData.get("game_weixin_appid_guaimao"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public WeChatLoginListener getWeChatLoginListener() {
        return weChatLoginListener;
    }

    public void setWeChatLoginListener(WeChatLoginListener weChatLoginListener) {
        this.weChatLoginListener = weChatLoginListener;
    }

    public interface WeChatLoginListener {
        void onSuccess();

        void onFail();
    }
}
