/*
 * Holds the current user in memory in a single lazily created instance, together with a login
 * state and the list of bound third-party accounts. The session token and the last phone number
 * live separately, in a private SharedPreferences file. Login sets the user and the state
 * together. Logout resets memory only, so the stored token survives until clearSP is called. A
 * listener, when set, hears each change to the bound account list.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.AccountListEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 当前登录的用户及其状态
 */
public class UserModel {
    private static final String TAG = UserModel.class.getName();
    private static final String SP_NAME = "gm_user_model";

    private static final int LOGOUT = 0;
    private static final int LOGIN = 1;

    private static UserModel instance;

    //未登录时为空的User，不为null
    private User user = new User();
    //0 未登录，1 已登录，UserPresenter.TRIAL 试玩登录
    private int userState = LOGOUT;
    //当前账号绑定的第三方账号
    private AccountListEntity bindedAccountList;
    private OnBindedAccountListener onBindedAccountListener;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    private UserModel() {
    }

    public User getUser() {
        return user;
    }

    /**
     * 设置登录的用户
     */
    public void setUser(User user) {
        ULogUtil.d(TAG, "[setUser] " + user);
        this.user = user;
        // Every setUser call sets the state to LOGIN, replacing any trial state set earlier. A
        // trial state has to be set with setUserState after this call, or it is overwritten.
        this.userState = LOGIN;
    }

    public void setUserBean(User user) {
        setUser(user);
    }

    /**
     * 更新用户信息，返回的信息没有token时保留当前token
     */
    public void setUserInfo(User userInfo) {
        if (userInfo == null) {
            return;
        }
        // The login state is not touched here; only the user object is replaced.
        if (TextUtils.isEmpty(userInfo.token)) {
            userInfo.token = user.token;
        }
        this.user = userInfo;
    }

    public boolean isLogin() {
        // A trial login counts as logged in, since only LOGOUT returns false.
        return userState != LOGOUT;
    }

    public boolean isTrialLogin() {
        return userState == UserPresenter.TRIAL;
    }

    public void setUserState(int state) {
        this.userState = state;
    }

    public void logout() {
        ULogUtil.d(TAG, "[logout]");
        user = new User();
        userState = LOGOUT;
        // Dropping the listener means a page must register again after the next login to hear
        // bound-account changes.
        bindedAccountList = null;
        onBindedAccountListener = null;
    }

    /**
     * 猫币余额
     */
    public String getCoin() {
        return user.getCoins();
    }

    public void saveUserCoins(String coins) {
        user.coins = coins;
    }

    /**
     * 促销点(推广币)余额
     */
    public String getUserPromotePoint() {
        return TextUtils.isEmpty(user.promote_coins) ? "0" : user.promote_coins;
    }

    public void saveUserPromoteCoin(String promoteCoins) {
        user.promote_coins = promoteCoins;
    }

    /**
     * 需要绑定手机
     */
    public boolean userNeedBind() {
        return user.isNeed_bind();
    }

    /**
     * 需要实名认证
     */
    public boolean isNeedBindIdCardInfo() {
        return user.needBindIdCardInfo;
    }

    public void setBindedAccountList(AccountListEntity accountList) {
        this.bindedAccountList = accountList;
        if (onBindedAccountListener != null) {
            onBindedAccountListener.onChange();
        }
    }

    /**
     * 是否已绑定微信
     */
    public boolean isBindWechat() {
        if (bindedAccountList == null || bindedAccountList.list == null) {
            return false;
        }
        for (AccountListEntity.AccountBean account : bindedAccountList.list) {
            if ("weixin".equals(account.type)) {
                return true;
            }
        }
        return false;
    }

    public void setOnBindedAccountListener(OnBindedAccountListener listener) {
        this.onBindedAccountListener = listener;
    }

    public interface OnBindedAccountListener {
        void onChange();
    }

    /**
     * 会话id，即当前token
     */
    public String getSid() {
        return getToken();
    }

    /**
     * Reads the token from the preferences file, not from user.token, so the two can differ. A
     * token that was never saved reads as the empty string.
     */
    public String getToken() {
        return getSP(Config.getApplication()).getString("token", "");
    }

    public void saveToken(String token) {
        getSP(Config.getApplication()).edit().putString("token", token).apply();
    }

    //保存上一次登录的手机号
    public void saveUserPhone(String phone) {
        getSP(Config.getApplication()).edit().putString("phone", phone).apply();
    }

    //上一次登录的密码：没有地方读取，不明文保存，并清除以前保存的
    public void saveUserPassword(String password) {
        // The password argument is never written; each call only deletes the password key.
        getSP(Config.getApplication()).edit().remove("password").apply();
    }

    /**
     * 清除保存的token、手机号
     */
    public void clearSP(Context context) {
        // Clears the whole gm_user_model file, token and phone together. It uses the given
        // context, while the other methods use Config.getApplication(); both reach the same file
        // by name.
        getSP(context).edit().clear().apply();
    }

    private SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
