/*
 * Contract for fetching a verification code and binding a phone before a purchase.
 */
package com.game.sdk.reconstract.uiinterface;

import android.widget.EditText;

/*注册/绑定手机的业务逻辑*/
public interface IRegisterPresenter {

    void doGetVerifyCode(EditText editText);

    void doBindPhoneForPurchase();
}
