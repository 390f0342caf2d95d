/*
 * Page callback that receives the loaded coupon list result.
 */
package com.game.sdk.reconstract.uiinterface;

import com.game.sdk.reconstract.model.CouponListResultEntity;

/*优惠券列表页面*/
public interface ICouponListView {

    void onLoadCouponListResult(CouponListResultEntity entity);
}
