/*
 * Base for payment fragments. It keeps the current order and a coin amount and gives empty
 * versions of the payment result hooks, which subclasses override as needed.
 */
package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.IPurchaseView;

import java.util.List;

/**
 * 支付页面的基类：持有当前订单，接收支付结果
 */
public class PurchaseBaseFragment extends BaseFragment implements IPurchaseView {

    /**
     * Never assigned in this class, so getPurchase returns null until a subclass sets it.
     */
    protected Purchase purchase;

    private double coins;

    public Purchase getPurchase() {
        return purchase;
    }

    public double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        this.coins = coins;
    }

    /**
     * 当前使用的优惠券，"0"为不使用
     */
    public String getCouponId() {
        // The base version always reports that no coupon is chosen.
        return "0";
    }

    public void onLoadCouponListResult(List<CouponItemEntity> matchCoupons, CouponItemEntity targetEntity) {
    }

    public void onLoadUserInfoSuccess() {
    }

    public void onPaySuccess(String orderId, String balance) {
    }

    public void onPayFailed() {
    }

    public void onPayCancle() {
    }
}
