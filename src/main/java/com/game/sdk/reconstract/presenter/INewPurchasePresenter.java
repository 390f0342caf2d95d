/*
 * Actions the payment page can trigger: loading coupons, user info and bind-phone info, and paying
 * by points, coins, Alipay, WeChat or either of the two ipaynow channels.
 */
package com.game.sdk.reconstract.presenter;

/*支付页面的业务逻辑*/
public interface INewPurchasePresenter {

    void doLoadCouponList();

    void doPayByPromotePoint();

    void doPayByCoin();

    void doPayByAlipay();

    void doPayByWechat();

    void doPayByIpaynowAlipay();

    void doPayByIpaynowWechat();

    void doLoadUserInfo();

    void doLoadBindPhoneInfo();
}
