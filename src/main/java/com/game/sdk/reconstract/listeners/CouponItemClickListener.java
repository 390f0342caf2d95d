package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.CouponItemEntity;

public interface CouponItemClickListener {
    /**
     * 优惠券条目点击
     *
     * @param isNull 是否点击的是“不使用优惠券”
     * @param entity 选中的优惠券，不使用时为null
     */
    void onItemClicked(boolean isNull, CouponItemEntity entity);
}
