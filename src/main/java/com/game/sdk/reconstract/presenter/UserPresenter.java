/*
 * Decides which login screen to show and sends users who are already signed in to the user center,
 * using static methods over the UserModel singleton. When nobody is logged in and the one-key
 * helper reports it is initialised, showLoginActivity opens the one-key auth page in three cases:
 * no saved accounts exist, auto-login is off, or the user came from the user-center switch.
 * Otherwise it logs in with the last saved user's token and reopens the one-key page if that
 * fails. Every other logged-out case ends in showLoginActivityAccount, which starts UserActivity
 * in login mode. Logout clears the model, the float-window dots and two preference flags, and the
 * logoutAccount overloads then report to the logout callback.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.thirdlogin.ShanYanLoginHelper;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LoginInfo;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

public class UserPresenter {

    private final static String TAG = UserPresenter.class.getName();

    public final static int TRIAL = 2;

    /**
     * Logged-in callers skip every check below: the login callback is fired again with the current
     * user and the user center opens.
     */
    public static void showLoginActivity(Activity activity) {
        if (!UserModel.getInstance().isLogin()) {
            //登陆
            boolean isNeedAutoLogin = SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", false);
            Log.i(TAG, "showLoginActivity isNeedAutoLogin" + isNeedAutoLogin);
            Log.i(TAG, "showLoginActivity s1");
            // When the one-key helper is not initialised, all checks in this block are skipped and
            // control drops to the account login screen.
            if (ShanYanLoginHelper.getInstance().isInit()) {
                //允许一键登陆
                Log.i(TAG, "showLoginActivity s2");

                String token = "";
                boolean isHasToken = false;

                FileUserInfoManager.getInstance().getUserList();
                // getLastUser is called again on each use rather than kept in a local, and a null
                // or empty token leaves isHasToken false.
                if (FileUserInfoManager.getInstance().getLastUser() != null) {
                    token = FileUserInfoManager.getInstance().getLastUser().token;

                    isHasToken = !TextUtils.isEmpty(token);

                    Log.i(TAG, "showLoginActivity token" + isHasToken);

                }


                // A null list and an empty list are treated alike: with no saved account there is
                // nothing to auto-login with, so the one-key page opens directly.
                if (FileUserInfoManager.getInstance().getUserList() == null || FileUserInfoManager.getInstance().getUserList().size() == 0) {
                    //没有账户存在
                    Log.i(TAG, "showLoginActivity s3");
                    ShanYanLoginHelper.getInstance().openAuth();
                    return;
                }


                // Auto-login needs gm_is_need_auto_login stored as true (it reads false when
                // absent) and the user-center switch unset; ShanYanLoginHelper's other-login
                // button sets that switch to true.
                if (!isNeedAutoLogin || ConfigManager.getInstance().isSwitchFromUsercenter()) {
                    //不需要自动登陆
                    Log.i(TAG, "showLoginActivity s4");
                    ShanYanLoginHelper.getInstance().openAuth();
                    return;
                }

                // Saved accounts with no token fall through to the account login screen, not to
                // the one-key page.
                if (isHasToken) {
                    //自动登陆
                    Log.i(TAG, "showLoginActivity s5");
                    // On success the response is cast to User, the login type is set to auto
                    // before the user is saved, and the float window is shown only if enabled; a
                    // failure opens the one-key auth page instead.
                    LoginManager.loginByToken(token, new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            User user = (User) data;

                            ConfigManager.getInstance().setCurrentLoginType("auto");

                            LoginPresenter.loginSuccessAndSave(user);

                            if (ConfigManager.getInstance().isFloatWindow()) {
                                FloatWindow.getInstance(Platform.getInstance().getContext()).show();
                            }


                            LoginInfo.getInstance().goLogin();

                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            ShanYanLoginHelper.getInstance().openAuth();
                        }
                    });
                    // The outcome arrives later in the callback, so this return keeps the account
                    // login screen from also opening during an auto-login attempt.
                    return;

                }

            }

            Log.i(TAG, "showLoginActivity s6");
            showLoginActivityAccount(activity);

        } else {
            CallbackManager.getLoginCallback().loginSuccess(UserModel.getInstance().getUser());
            showUserCenterActivity(activity);
        }



    }

    /**
     * Besides starting UserActivity in LOGIN mode, this records a login_view event and closes any
     * open one-key auth page, so that page does not stay open behind the account screen.
     */
    public static void showLoginActivityAccount(Activity activity) {
        if (!UserModel.getInstance().isLogin()) {
            //登陆
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("data_for_user_activity_view_type", UserActivity.LOGIN);

            activity.startActivity(intent);

            Thinking.track("login_view");

            OneKeyLoginManager.getInstance().finishAuthActivity();
        } else {
            CallbackManager.getLoginCallback().loginSuccess(UserModel.getInstance().getUser());
            showUserCenterActivity(activity);
        }


    }

    /**
     * isMsgList reaches UserActivity only in the user-center branch; logged-out callers get the
     * plain login view and the flag is dropped.
     */
    public static void showUserCenterActivity(Activity activity, boolean isMsgList) {
        //展示
        if (!UserPresenter.isLogin()) {
            //登录
            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("data_for_user_activity_view_type", UserActivity.LOGIN);
            activity.startActivity(intent);
        } else {

            Intent intent = new Intent(activity, UserActivity.class);
            intent.putExtra("data_for_user_activity_view_type", UserActivity.USER_CENTER);
            intent.putExtra("data_for_user_activity_view_type_user_center_is_msg_list", isMsgList);
            activity.startActivity(intent);
        }
    }

    public static void showUserCenterActivity(Activity activity) {
        showUserCenterActivity(activity, false);
    }

    public static User getUser() {
        return UserModel.getInstance().getUser();
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    public static boolean isTrialLogin() {
        return UserModel.getInstance().isTrialLogin();
    }


    /**
     * Besides clearing the model, this marks gm_is_logout_by_user true and resets the
     * gift-or-coupon flag to false; it fires no logout callback, which the logoutAccount overloads
     * add.
     */
    public static void logout() {
        UserModel.getInstance().logout();

        //角标
        GlobalUtil.clearFloatDots();


        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);

        SharedPreferencesUtil.saveBoolean("gm_user_has_new_platform_gift_or_coupon", false);
    }

    /**
     * If clearing stored user data throws, onLogoutFail is reported and the red dot is left as is,
     * while the in-memory logout already done by logout() stays in place. The red dot is hidden
     * only when a logout callback is registered.
     */
    public static void logoutAccount(Context activity) {
        logout();
        try {
            UserModel.getInstance().clearSP(activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (CallbackManager.getLogoutCallback() != null) {
                CallbackManager.getLogoutCallback().onLogoutFail();
            }
            return;
        }

        if (CallbackManager.getLogoutCallback() != null) {


            FloatWindow.getInstance(Platform.getInstance().getContext()).hideRedDot();

            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }
    }

    /**
     * Runs the same sequence as the Context overload, but clears stored data through the platform
     * context.
     */
    public static void logoutAccount() {
        ULogUtil.d(TAG, "[logoutAccount...start]");
        logout();
        try {
            UserModel.getInstance().clearSP(Platform.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            if (CallbackManager.getLogoutCallback() != null) {
                CallbackManager.getLogoutCallback().onLogoutFail();
            }
            return;
        }

        if (CallbackManager.getLogoutCallback() != null) {

            FloatWindow.getInstance(Platform.getInstance().getContext()).hideRedDot();


            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }


    }

    public static void setUserState(int state) {
        UserModel.getInstance().setUserState(state);
    }

}
