/*
 * Runs each login flow of the SDK's login screens: account and password, SMS one-key, guest,
 * verification code, one-key token, WeChat-style third-party, QQ and token login. Each flow hands
 * its input to LoginManager with an anonymous HttpRequestCallback. On success it casts the result
 * to User, runs loginSuccessAndSave and updates the IUserView (loading, success, closing). On
 * failure it goes through toastOrSelNum or a toast. setLoginSucc is the shared post-login
 * sequence: it notifies the game and plugins, stores the user and token, and starts heartbeat,
 * notice, help-desk, analytics, account-list and real-name requests. Third-party user info is
 * routed through MyHandler, which then starts a token login.
 */
package com.game.sdk.reconstract.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BannerConfig;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.AccountListEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.thirdlogin.WechatLoginHelper;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LoginInfo;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    /**
     * Target of every view update. Most callbacks call it without a null check, so flows other
     * than loginByThird and the start of loginByQQ need a non-null view.
     */
    IUserView userView;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the presenter. Construct it on a thread that has one, usually the main
     * thread.
     */
    MyHandler handler;
    private static final String TAG = LoginPresenter.class.getName();

    public LoginPresenter(IUserView userView) {
        handler = new MyHandler();
        this.userView = userView;
    }

    //    用户名和密码登录
    public void login() {
        // If checkPassport rejects the password or the phone field is empty, no request is sent
        // and the view is not touched. Any message to the user is left to checkPassport.
        if (!RegisterPresenter.checkPassport(userView.getPassword())) {
            return;
        }
        if (TextUtils.isEmpty(userView.getPhone())) {
            return;
        }


        // Phone and password are read from the view again inside onSuccess, so the saved values
        // are whatever the fields hold when the reply arrives. Unlike the two-argument overload,
        // this one sets no login type, sends no loginFail and does not close the page.
        LoginManager.doPostLogin(userView.getPhone(), userView.getPassword(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                userView.dismissLoading();
                User user = (User) data;
                loginSuccessAndSave(userView.getPhone(), userView.getPassword(), user);
                userView.loginSuccess(false);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                userView.dismissLoading();
                toastOrSelNum(msg);
            }
        });

    }


    //    用户名和密码登录，成功后关闭页面
    public void login(final String phone, final String pwd) {
        if (!RegisterPresenter.checkPassport(pwd)) {
            return;
        }
        if (userView != null) {
        }
        LoginManager.doPostLogin(phone, pwd, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Records the login type as "account" before saving. Unlike login(), success also
                // closes the page and failure reports loginFail.
                ConfigManager.getInstance().setCurrentLoginType("account");
                userView.dismissLoading();
                User user = (User) data;
                loginSuccessAndSave(phone, pwd, user);
                userView.loginSuccess(false);
                userView.closeActivity();  //登录成功关闭页面
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                userView.dismissLoading();
                toastOrSelNum(msg);
                userView.loginFail();
            }

            @Override
            public void onResponse(Object data) {
                super.onResponse(data);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }
        });

    }

    // 短信一键登录
    public void loginBySms(final String passw) {

        // The device's phone number is read here for the request and read again in onSuccess for
        // saving.
        LoginManager.loginBySMS(DeviceUtil.getPhoneNumber(), passw, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                userView.dismissLoading();
                loginSuccessAndSave(DeviceUtil.getPhoneNumber(), passw, user);
                userView.loginSuccess(false);

                UserCenterManager.logClickEvent("one_key_login_success");
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                userView.dismissLoading();
                toastOrSelNum(msg);
                userView.loginFail();

                UserCenterManager.logClickEvent("one_key_login_fail");
            }
        });

    }

    //    游客登录
    public void fastLogin() {
        LoginManager.doPostFastLogin(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ConfigManager.getInstance().setCurrentLoginType("guest");
                ULogUtil.d(TAG, "fast gm_new_login succ..");
                // Marks that a guest login has succeeded on this device.
                SharedPreferencesUtil.saveBoolean("GM_USER_FIRST_FAST", true);
                userView.dismissLoading();
                User user = (User) data;
                // Empty phone and password mean an empty password is stored. The phone saved by
                // setLoginSucc comes from the User, not from this argument.
                loginSuccessAndSave("", "", user);  //游客登录
                userView.loginSuccess(false);
                userView.closeActivity();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                userView.dismissLoading();
                toastOrSelNum(msg);
                userView.loginFail();
            }
        });
    }

    //  第三方登录，解析用户信息后通过token登录
    public void parseThirdUserInfo(JSONObject jsonObject, final boolean isBind) {
        // A null JSON object does nothing at all: no request is sent and loading is not dismissed.
        if (jsonObject != null) {
            LoginManager.parseThirdUserInfo(jsonObject, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    final User user = (User) data;
                    // Instead of logging in directly, the User is serialized into a Bundle and
                    // posted to MyHandler. MyHandler then calls loginByToken with its token on the
                    // handler's thread.
                    Message message = Message.obtain();
                    message.what = LoginPresenter.MyHandler.DATA_FOR_BINDED_ACCOUNT_LIST;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MyHandler.DATA_FOR_LOGIN_LOGIN_THIRD_LOGIN_ENTITY, user);
                    message.setData(bundle);
                    handler.sendMessage(message);


                    // When binding, the page closes right after the message is posted, before the
                    // token login has finished.
                    if (isBind) {
                        userView.closeActivity();
                    }

                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                    userView.dismissLoading();
                    GlobalUtil.shortToast(msg);
                }

            });
        }
    }

    //    登录获取验证码
    public void getVerifyCodeForLogin(final String phone, final EditText editText) {
        // The "login" type selects which purpose the verification code is sent for.
        RegisterManager.postGetVerifyCodeByType(phone, "login", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                userView.sendCodeResult(true, "");  //控制验证码发送显示

                BaseResult baseResult = (BaseResult) data;
                // firstNum from the server result becomes the hint of the code input field.
                String firstNum = baseResult.firstNum;
                GlobalUtil.shortToast("验证码发送成功，请注意查收~");

                AppInfoUtils.setETHindAndFocusable(editText, firstNum);  //设置输入框提示和聚焦
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                toastOrSelNum(msg);
            }
        });
    }

    //    验证码登录
    public void loginByVCode(final String phone, String vCode) {

        LoginManager.loginByVCode(phone, vCode, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                ConfigManager.getInstance().setCurrentLoginType("phone");
                userView.dismissLoading();
                User user = (User) data;
                // The entered phone is kept and the password is stored as empty.
                loginSuccessAndSave(phone, "", user);
                userView.loginSuccess(false);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                userView.dismissLoading();
                toastOrSelNum(msg);
            }

        });
    }
    //    一键登录
    public void loginByShanyan(String mobileToken) {

        // No view calls happen here. Success shows the float window if configured and continues
        // via LoginInfo. Failure falls back to opening the account login screen.
        LoginManager.loginByShanyan(mobileToken, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                ConfigManager.getInstance().setCurrentLoginType("ownphone");
                User user = (User) data;
                // The phone comes from the server's User, since a one-key token carries no typed
                // phone.
                loginSuccessAndSave(user.phone, "", user);
                if (ConfigManager.getInstance().isFloatWindow()) {
                    FloatWindow
                            .getInstance(Platform.getInstance().getContext())
                            .show();
                }

                LoginInfo.getInstance().goLogin();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                UserPresenter.showLoginActivityAccount(Platform.getInstance().getContext());
            }

        });
    }

    //     第三方登录
    public void loginByThird(final String open_id, final String open_code) {
        if (userView != null) {
            userView.showLoading("正在登录");
        }

        // act属性为空,是微信直接登录
        LoginManager.loginByThird(open_id, open_code, "", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (userView != null) {
                    userView.dismissLoading();
                }
                ConfigManager.getInstance().setCurrentLoginType("weixin");
                User user = (User) data;
                loginSuccessAndSave(user);
                if (ConfigManager.getInstance().isFloatWindow()) {
                    FloatWindow
                            .getInstance(Platform.getInstance().getContext())
                            .show();
                }
                // The WeChat listener is notified only after the float window and LoginInfo steps,
                // and only if one is registered.
                LoginInfo.getInstance().goLogin();
                if (WechatLoginHelper.getInstance().getWeChatLoginListener() != null) {
                    WechatLoginHelper.getInstance().getWeChatLoginListener().onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[loginByThird] onFail, errorInfo:" + msg);
                super.onFail(msg);
                if (userView != null) {
                    userView.dismissLoading();
                }
                Toast.makeText(GMSDK.getApplication(), "微信登录异常", Toast.LENGTH_SHORT).show();
                if (WechatLoginHelper.getInstance().getWeChatLoginListener() != null) {
                    WechatLoginHelper.getInstance().getWeChatLoginListener().onFail();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                if (userView != null) {
                    userView.dismissLoading();
                }
            }

        });
    }


    //     第三方帐号绑定

    public void bindByThird(final String open_id, final String open_code) {

        // The "bind" act binds the third-party account to the current user. Success only refreshes
        // the bound-account list and does not save a login.
        LoginManager.loginByThird(open_id, open_code, "bind", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                Log.i(TAG, open_code + " bindSuccess");
                getAccountList();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }

        });
    }

    /**
     * Static so that setLoginSucc can call it. The fetched AccountListEntity is stored in
     * UserModel; failures are passed only to the base callback.
     */
    public static void getAccountList() {
        LoginManager.getAccountList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                UserModel.getInstance().setBindedAccountList((AccountListEntity) data);
            }

            @Override
            public void onStringSuccess(String data) {
                super.onStringSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }


    //     qq登录
    public void loginByQQ(final String result) {

        if (userView != null) {
            userView.showLoading("正在登录");
        }
        LoginManager.loginByQQ(result, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                userView.dismissLoading();
                User user = (User) data;
                loginSuccessAndSave(user);
                userView.loginSuccess(false);
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[loginByToken] onFail, errorInfo:" + msg);
                super.onFail(msg);
                userView.dismissLoading();
                // A failure message containing "封号" (account ban) is shown verbatim in the
                // ban-notice dialog. Any other message is replaced by a generic "login expired,
                // log in again" toast.
                if (msg.contains("封号")) {

                    GameInfoManager.roleCaveatOrSelNumDialog("封号通知", msg);

                } else {
                    GlobalUtil.shortToast("登录状态失效，请重新登录");
                }
                userView.loginFail();
            }
        });
    }

    //    token 登录
    public void loginByToken(final String token) {
        if (userView != null) {

        }
        LoginManager.loginByToken(token, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ConfigManager.getInstance().setCurrentLoginType("auto");
                userView.dismissLoading();
                User user = (User) data;
                loginSuccessAndSave(user);  //设置全局user
                userView.loginSuccess(false);
                userView.closeActivity();
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "[loginByToken] onFail, errorInfo:" + msg);
                super.onFail(msg);
                userView.dismissLoading();
                // A message containing "errorno" is parsed as JSON and its errormsg field is shown
                // in the ban dialog. If parsing fails, only a stack trace is printed, but
                // loginFail still runs.
                if (msg.contains("errorno")) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        GameInfoManager.roleCaveatOrSelNumDialog("封号通知", json.getString("errormsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    GlobalUtil.shortToast("登录状态失效，请重新登录");
                }
                userView.loginFail();
            }

            // A transport error reports loginFail with no toast.
            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[loginByToken] onError, errorInfo:" + msg);
                userView.loginFail();
            }
        });
    }

    /**
     * Leaves all handling to the caller's callback. Nothing is saved unless the caller runs
     * loginSuccessAndSave itself.
     */
    public void loginByToken(final String token, HttpRequestCallback callback) {
        if (userView != null) {

        }
        LoginManager.loginByToken(token, callback);
    }


    //user登录/注册成功后处理信息
    public static void loginSuccessAndSave(User user) {

        // Used by token, QQ and third-party logins, where no typed credentials exist, so an empty
        // password is stored.
        loginSuccessAndSave("", "", user);
    }

    //user登录/注册成功后处理信息
    public static void loginSuccessAndSave(String phone, String pwd, User user) {
        ULogUtil.d(TAG, "loginSuccessAndSave..");
        // A null User is ignored without any notice to the caller.
        if (user != null) {
            setLoginSucc(phone, pwd, user);
        }
    }


    //setLoginSucc
    public static void setLoginSucc(String phone, String pwd, User user) {
        // Order: the game's login callback fires first, then plugins are told with the current
        // epoch milliseconds, and only then is the user stored.
        CallbackManager.getLoginCallback().loginSuccess(user);  // 回调用户信息
        // 登录成功，通知插件
        PluginDataUtils.getInstance().loginSucc("gm", System.currentTimeMillis());

        UserModel.getInstance().setUserBean(user);

        // The phone argument is never used here. The saved phone always comes from the User
        // object.
        UserModel.getInstance().saveUserPhone(user.getPhone());  //保存上一次登录手机号
        UserModel.getInstance().saveUserPassword(pwd); //上一次登录密码不明文保存

        // A null or empty token skips saveToken entirely.
        if (!TextUtils.isEmpty(user.token)) {
            UserModel.getInstance().saveToken(user.token);  //保存token
        }

        UserModel.getInstance().setUserInfo(user);
        //保存当前登录用户信息(用于切换账号使用)
        FileUserInfoManager.getInstance().saveUser(user);   //保存user信息

        // The heartbeat is started with 60000 on every successful login.
        Platform.startHeartLink(60000);

        BannerConfig.getInstance().saveUserLoginTime(user.uid); //保存登录用户和登录时间
        Platform.getInstance().requestNoticeInfo();//获取公告信息
        // Help-desk user info is set to three empty strings before polling starts for this uid.
        AiHelpManager.updateUserInfo("", "", "");
        AiHelpManager.startPolling(user.uid);
        //thinking
        Thinking.login(user.getUid());
        // Refreshes the bound-account list for the new user.
        getAccountList();

        // Real-name info is requested with the flag false and an empty success handler, so its
        // result is not used here.
        UserCenterManager.getUserRealNameInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }
        }, false);

        // Reports the device id under the new token. The callback overrides nothing.
        LoginManager.updateDeviceId(user.token, new HttpRequestCallback() {
        });
    }

    //Handler传数据
    public class MyHandler extends Handler {

        /**
         * An inner, non-static class so that it can call loginByToken on its own presenter.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_FOR_BINDED_ACCOUNT_LIST:
                    final User user = (User) msg.getData().getSerializable(DATA_FOR_LOGIN_LOGIN_THIRD_LOGIN_ENTITY);
                    // A missing User or null token ends the third-party flow without a message.
                    if (user != null && user.token != null) {
                        loginByToken(user.token);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Message code used by parseThirdUserInfo. Any other code is ignored.
         */
        private static final int DATA_FOR_BINDED_ACCOUNT_LIST = 1;
        public static final String DATA_FOR_LOGIN_LOGIN_THIRD_LOGIN_ENTITY = "data_for_login_third_login_entity";

    }

    //错误信息回馈函数
    public static void toastOrSelNum(String msg) {
        // A null message shows nothing.
        if (msg == null) {
            return;
        }
        // For example, a message such as {"errorno":…,"errormsg":"…"} puts errormsg in the
        // ban-notice dialog. Bad JSON or a missing errormsg key throws JSONException and only
        // prints a trace. Any other message is toasted as is.
        if (msg.contains("errorno")) {
            try {
                JSONObject json = new JSONObject(msg);
                GameInfoManager.roleCaveatOrSelNumDialog("封号通知", json.getString("errormsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            GlobalUtil.shortToast(msg);
        }
    }
}
