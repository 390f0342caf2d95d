/*
 * Validates phone and password input and sends verification-code, registration, password-reset and
 * phone-binding requests through RegisterManager. Each outcome goes back to the fragment passed in
 * the constructor. Each request method reads its inputs from userView and posts them with an
 * anonymous HttpRequestCallback. On success it updates the view, saves the login, or refreshes
 * UserModel and the stored user file. The three code requests share onSendCodeSuccess. The static
 * checks only show a toast on bad input, and no request method here calls them.
 */
package com.game.sdk.reconstract.presenter;

import android.text.TextUtils;
import android.widget.EditText;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.uiinterface.IRegisterPresenter;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 注册、绑定手机、找回密码、验证码的业务逻辑
 */
public class RegisterPresenter implements IRegisterPresenter {
    private static final String TAG = RegisterPresenter.class.getName();

    /**
     * View that supplies phone, password and code and receives every result callback; it is fixed
     * at construction.
     */
    private UserBaseFragment userView;

    public RegisterPresenter(UserBaseFragment userView) {
        this.userView = userView;
    }

    /**
     * 检查手机号：11位数字，1开头
     */
    public static boolean checkPhone(String phone) {
        // The phone is trimmed before matching, so "13800138000 " passes. The pattern wants a
        // leading 1 and exactly ten more digits, so "23800138000" or the ten-digit "1380013800"
        // fails with a toast.
        if (TextUtils.isEmpty(phone) || !phone.trim().matches("^1\\d{10}$")) {
            GlobalUtil.shortToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 检查密码：6-16位
     */
    public static boolean checkPassport(String password) {
        // Length is checked without trimming, so spaces count: a 5-character value fails, 6
        // through 16 pass, and 17 fails.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            GlobalUtil.shortToast("请输入6-16位密码");
            return false;
        }
        return true;
    }

    //    绑定手机获取验证码
    @Override
    public void doGetVerifyCode(EditText editText) {
        getVerifyCode(userView.getPhone(), "bind", editText);
    }

    //    找回密码获取验证码
    public void doGetVerifyCodeForForgetPwd(EditText editText) {
        getVerifyCode(userView.getPhone(), "forget", editText);
    }

    //    换绑手机第一步，向原手机发送验证码
    public void doGetVerifyCodeChangeBind(final EditText editText) {
        // Sends to the stored user's phone rather than the view input, with type "old". Failure
        // shows the raw message instead of going through LoginPresenter.toastOrSelNum.
        RegisterManager.postGetVerifyCodeChangeBind(UserModel.getInstance().getUser().phone, "old", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                onSendCodeSuccess((BaseResult) data, editText);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    private void getVerifyCode(String phone, String type, final EditText editText) {
        RegisterManager.postGetVerifyCodeByType(phone, type, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                onSendCodeSuccess((BaseResult) data, editText);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                LoginPresenter.toastOrSelNum(msg);
            }
        });
    }

    /**
     * Success path shared by all three code requests. The view is told the code went out, then
     * baseResult.firstNum is handed to AppInfoUtils with the input field to set its hint and
     * focus.
     */
    private void onSendCodeSuccess(BaseResult baseResult, EditText editText) {
        userView.sendCodeResult(true, "");  //控制验证码发送显示
        GlobalUtil.shortToast("验证码发送成功，请注意查收~");
        AppInfoUtils.setETHindAndFocusable(editText, baseResult.firstNum);  //设置输入框提示和聚焦
    }

    //    手机号注册，成功后直接登录
    public void doRegister() {
        // Captured as finals so the success callback saves exactly the values that were sent, not
        // whatever the view holds when the reply arrives.
        final String phone = userView.getPhone();
        final String password = userView.getPassword();
        RegisterManager.postRegister(phone, password, userView.getVCode(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[doRegister] onSuccess");
                // Set before the login is saved, marking this session as started by registration.
                ConfigManager.getInstance().setCurrentLoginType("register");
                User user = (User) data;
                LoginPresenter.loginSuccessAndSave(phone, password, user);
                userView.loginSuccess(true);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                LoginPresenter.toastOrSelNum(msg);
                // Both branches notify the view, so it learns the outcome either way.
                userView.loginFail();
            }
        });
    }

    //    找回密码
    public void doForgetPassword() {
        // Success only reports to the view; no stored password or user data is changed here.
        RegisterManager.postResetPassword(userView.getPhone(), userView.getPassword(), userView.getVCode(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[doForgetPassword] onSuccess");
                userView.resetPwdSuccess("密码修改成功");
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    //    当前账号绑定手机并设置密码
    public void doBindPhone() {
        bindPhone(userView.getPhone(), userView.getPassword(), userView.getVCode());
    }

    //    支付流程中绑定手机，不设置密码
    @Override
    public void doBindPhoneForPurchase() {
        // An empty password makes bindPhone's success branch keep the stored password as it is.
        bindPhone(userView.getPhone(), "", userView.getVCode());
    }

    private void bindPhone(String phone, final String password, String code) {
        RegisterManager.postBindPhone(phone, password, code, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ULogUtil.d(TAG, "[bindPhone] onSuccess");
                User user = (User) data;
                // The returned User is merged into UserModel, then phone and password are stored.
                // Only after that is UserModel's user written to file, so the file copy reflects
                // these updates.
                UserModel.getInstance().setUserInfo(user);
                UserModel.getInstance().saveUserPhone(user.phone);
                if (!TextUtils.isEmpty(password)) {
                    UserModel.getInstance().saveUserPassword(password);
                }
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                userView.onBindPhoneSuccess();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
