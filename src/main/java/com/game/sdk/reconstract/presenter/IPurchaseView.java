/*
 * Callbacks that the payment screen provides to its presenter. They give access to the context,
 * the purchase, the coin balance and the chosen coupon, and they report loading, matching coupons,
 * user info and each payment outcome.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;

import java.util.List;

/*支付页面，供NewPurchasePresenter回调*/
public interface IPurchaseView {

    Context getContext();

    Purchase getPurchase();

    double getCoins();

    void setCoins(double coins);

    String getCouponId();

    void dismissLoading();

    /**
     * Receives the coupons that match this purchase, together with one chosen entry.
     */
    void onLoadCouponListResult(List<CouponItemEntity> matchCoupons, CouponItemEntity targetEntity);

    void onLoadUserInfoSuccess();

    void onPaySuccess(String orderId, String balance);

    void onPayFailed();

    void onPayCancle();
}
