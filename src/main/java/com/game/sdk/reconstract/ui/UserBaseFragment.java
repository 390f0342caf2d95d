/*
 * Base for login, registration and binding fragments that gives the IUserView callbacks a default.
 * The input getters return empty strings, most result hooks do nothing, and loginSuccess shows the
 * float window when configured before calling LoginInfo.goLogin. refreshUserInfo fetches the user,
 * stores it in UserModel, saves it to file and then calls the onRefreshUserInfo hook.
 */
package com.game.sdk.reconstract.ui;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.LoginInfo;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

/**
 * 用户相关页面的基类：登录、注册、绑定的界面回调，刷新用户信息
 */
public class UserBaseFragment extends BaseFragment implements IUserView {

    /**
     * 重新获取用户信息，更新本地用户后通知页面
     */
    public void refreshUserInfo() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User user = (User) data;
                // The model is updated before the save, so both the saved file and the hook get
                // the fetched user. A failed request changes nothing and the hook is not called.
                UserModel.getInstance().setUserInfo(user);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                onRefreshUserInfo(UserModel.getInstance().getUser());
            }
        });
    }

    /**
     * 用户信息已刷新
     */
    public void onRefreshUserInfo(User user) {
    }

    /**
     * 重新获取实名认证信息
     */
    public void refreshIdCardBind() {
        // The callback overrides nothing, so this method reports no result back to the fragment.
        UserCenterManager.getUserRealNameInfo(new HttpRequestCallback() {
        }, false);
    }

    public String getPhone() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    public String getVCode() {
        return "";
    }

    /**
     * 登录(注册)成功
     */
    public void loginSuccess(boolean isRegister) {
        // Subclasses in this package that override this call super first and then finish their
        // activity.
        if (ConfigManager.getInstance().isFloatWindow()) {
            FloatWindow.getInstance(Platform.getInstance().getContext()).show();
        }
        LoginInfo.getInstance().goLogin();
    }

    public void loginFail() {
    }

    public void closeActivity() {
        finishActivity();
    }

    /**
     * 验证码发送结果
     */
    public void sendCodeResult(boolean result, String msg) {
    }

    public void resetPwdSuccess(String msg) {
    }

    public void onBindPhoneSuccess() {
    }
}
