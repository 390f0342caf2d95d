/*
 * Drives the purchase screen: it reads the order, coin balance and chosen coupon from the view,
 * sends coupon, balance and payment requests through the managers, and reports each outcome back
 * to the view. Coin and promote-point payments return through HTTP callbacks that also update the
 * balance cached in UserModel. The Alipay, WeChat, Ipaynow and sandbox paths pass this presenter
 * as the ThirdPayCallback, so their results arrive in paySuccess, payFailed and payCancel.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewPurchasePresenter implements INewPurchasePresenter, PurchaseManager.ThirdPayCallback {
    private static final String TAG = NewPurchasePresenter.class.getName();

    private IPurchaseView purchaseView;
    private Context mContext;

    private CouponManager couponManager;
    /**
     * Order captured once at construction; only promote-point payment uses it, while the other
     * payment methods re-read the order from the view on each call.
     */
    private Purchase purchase;
    /**
     * Coupons the current balance can cover, rebuilt by pickBestCoupon and handed to the view as
     * this same list object.
     */
    private List<CouponItemEntity> matchConditionCoupons = new ArrayList<>();

    /**
     * Coin balance read from the view once, in the constructor; it is not refreshed afterwards.
     */
    private double curCoins;

    public NewPurchasePresenter(IPurchaseView purchaseView) {
        this.purchaseView = purchaseView;
        this.mContext = purchaseView.getContext();
        this.couponManager = new CouponManager();
        this.purchase = purchaseView.getPurchase();
        // If the view cannot supply a balance, the view is set to 0 and curCoins keeps its default
        // 0.0, so only coupons with need_amount of 0 or less qualify.
        try {
            this.curCoins = purchaseView.getCoins();
        } catch (Exception e) {
            this.purchaseView.setCoins(0);
        }
    }

    @Override
    public void doLoadCouponList() {
        couponManager.getCouponList(new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The chosen default is null when nothing qualifies; the view receives both the
                // filtered list and that default.
                CouponItemEntity defaultCoupon = pickBestCoupon((CouponListResultEntity) data);
                purchaseView.onLoadCouponListResult(matchConditionCoupons, defaultCoupon);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void doPayByPromotePoint() {
        // Sends no coupon id, unlike the coin and third-party payments.
        PurchaseManager.getInstance().promotePointPay(purchase, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                purchaseView.dismissLoading();
                PromotePointPayResultEntity resultEntity = (PromotePointPayResultEntity) data;
                if (resultEntity != null) {
                    // Stores the promote-coin balance the server returned in UserModel.
                    UserModel.getInstance().saveUserPromoteCoin(resultEntity.promote_coins);
                }
                purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id), resultEntity.promote_coins);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                purchaseView.dismissLoading();
                GlobalUtil.shortToast(msg);
                purchaseView.onPayFailed();
            }

        });
    }

    @Override
    public void doPayByCoin() {
        ULogUtil.d(TAG, "[doPayByCoin   ...start]");
        // Order and coupon id are read from the view at call time, so a coupon picked after
        // construction is included.
        PurchaseManager.getInstance().coinPay(purchaseView.getPurchase(), purchaseView.getCouponId(),
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        ULogUtil.d(TAG, "[doPayByCoin ....   succ]");
                        super.onSuccess(data);
                        purchaseView.dismissLoading();
                        CoinPayResultEntity resultEntity = (CoinPayResultEntity) data;
                        // The server's remaining coin balance replaces the cached one before the
                        // view hears of the success.
                        UserModel.getInstance().saveUserCoins(resultEntity.coins);
                        purchaseView.onPaySuccess(String.valueOf(resultEntity.order_id), resultEntity.coins);
                    }

                    // Failure and error paths only hide the loading state and show the message;
                    // unlike promote-point payment they do not call onPayFailed.
                    @Override
                    public void onFail(String msg) {
                        ULogUtil.d(TAG, "[doPayByCoin ....   onFail]");
                        super.onFail(msg);
                        purchaseView.dismissLoading();
                        GlobalUtil.shortToast(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ULogUtil.d(TAG, "[doPayByCoin ....   onError]");
                        purchaseView.dismissLoading();
                        GlobalUtil.shortToast(msg);
                    }
                });
    }

    @Override
    public void doPayByAlipay() {
        // The result comes back asynchronously through paySuccess, payFailed or payCancel below.
        PurchaseManager.getInstance().startAlipay(purchaseView.getPurchase(), purchaseView.getCouponId(), this);
    }

    @Override
    public void doPayByWechat() {
        PurchaseManager.getInstance().startWeChatPay(purchaseView.getPurchase(), purchaseView.getCouponId(), this);
    }

    @Override
    public void doPayByIpaynowAlipay() {
        PurchaseManager.getInstance().startIpaynowAlipay(purchaseView.getPurchase(), purchaseView.getCouponId(), this);
    }

    @Override
    public void doPayByIpaynowWechat() {
        PurchaseManager.getInstance().startIpaynowWeChatPay(purchaseView.getPurchase(), purchaseView.getCouponId(), this);
    }

    public void doPayBySandbox() {
        PurchaseManager.getInstance().startSandboxPay(purchaseView.getPurchase(), purchaseView.getCouponId(), this);
    }

    @Override
    public void doLoadUserInfo() {
        // Only success is handled: the fetched user replaces UserModel's copy, is then written to
        // file, and the view, if still set, is notified.
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                User userInfoEntity = (User) data;
                UserModel.getInstance().setUserInfo(userInfoEntity);
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
                if (purchaseView != null) {
                    purchaseView.onLoadUserInfoSuccess();
                }
            }
        });

    }

    @Override
    public void doLoadBindPhoneInfo() {

    }

    /**
     * Keeps coupons whose need_amount is at most curCoins, then returns the one with the largest
     * deduct_amount, breaking ties by the larger need_amount; the earliest wins a full tie. With
     * 100 coins, A(need 50, deduct 10), B(need 80, deduct 10) and C(need 120, deduct 30) give: C
     * dropped, A and B tied on 10, B chosen. Returns null for a null or empty list or when nothing
     * qualifies.
     */
    private CouponItemEntity pickBestCoupon(CouponListResultEntity data) {
        CouponItemEntity entity = null;
        if (null != data && null != data.list && data.list.size() > 0) {
            List<CouponItemEntity> couponList = new ArrayList<>();
            couponList.addAll(data.list);
            matchConditionCoupons.clear();
            for (CouponItemEntity couponItemEntity : couponList) {
                //判断是否满足使用条件
                if (couponItemEntity.need_amount <= curCoins) {
                    matchConditionCoupons.add(couponItemEntity);
                }
            }
            for (int i = 0; i < matchConditionCoupons.size(); i++) {
                if (i == 0) {
                    entity = matchConditionCoupons.get(i);
                } else {
                    if (entity.deduct_amount < matchConditionCoupons.get(i).deduct_amount) {
                        entity = matchConditionCoupons.get(i);
                    } else if (entity.deduct_amount == matchConditionCoupons.get(i).deduct_amount) {
                        if (entity.need_amount < matchConditionCoupons.get(i).need_amount) {
                            entity = matchConditionCoupons.get(i);
                        }
                    }
                }
            }
        }
        return entity;
    }

    @Override
    public void paySuccess(String orderId, Purchase purchase) {
        // Third-party payments report an empty string where the coin paths pass the remaining
        // balance.
        purchaseView.onPaySuccess(orderId, "");
    }

    @Override
    public void payFailed(String msg) {
        purchaseView.onPayFailed();

    }

    @Override
    public void payCancel(String msg) {
        purchaseView.onPayCancle();
    }
}
