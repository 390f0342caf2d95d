/*
 * Loads the coupon list for a view. doLoadCouponList calls CouponManager and, on success, hands
 * the decoded CouponListResultEntity to the view. A failure only shows a short toast.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.uiinterface.ICouponListView;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 优惠券列表页面的业务逻辑
 */
public class CouponPresenter {
    private static final String TAG = CouponPresenter.class.getName();

    private ICouponListView couponListView;
    private CouponManager couponManager;

    public CouponPresenter(ICouponListView couponListView) {
        this.couponListView = couponListView;
        // Each presenter creates its own CouponManager rather than sharing one.
        this.couponManager = new CouponManager();
    }

    public void doLoadCouponList() {
        couponManager.getCouponList(new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The cast assumes the manager decodes the reply into CouponListResultEntity; the
                // view gets the whole response, not just the list.
                couponListView.onLoadCouponListResult((CouponListResultEntity) data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // The view is not told about the failure, so it is left to the view to handle any
                // loading state it shows.
                GlobalUtil.shortToast(msg);
            }
        });
    }
}
