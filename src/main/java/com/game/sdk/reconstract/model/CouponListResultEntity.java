/*
 * Coupon list response that also holds the number of coupons waiting to be claimed, as a string.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

public class CouponListResultEntity extends BaseResult {
    /*待领取的优惠券数量*/
    public String wait_to_get_coupon;
    public List<CouponItemEntity> list;
}
