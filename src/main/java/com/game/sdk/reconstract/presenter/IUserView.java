/*
 * Lets a login presenter read the phone and password inputs and drive the page's loading, login,
 * code-sending and closing.
 */
package com.game.sdk.reconstract.presenter;

/*登录相关页面，供LoginPresenter回调*/
public interface IUserView {

    String getPhone();

    String getPassword();

    void showLoading(String msg);

    void dismissLoading();

    void loginSuccess(boolean isRegister);

    void loginFail();

    void closeActivity();

    void sendCodeResult(boolean result, String msg);
}
