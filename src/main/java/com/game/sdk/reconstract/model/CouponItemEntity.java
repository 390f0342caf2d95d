/*
 * Serializable payment coupon with its amounts as doubles, a start time in epoch seconds and an
 * end time kept as a string.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/*支付优惠券*/
public class CouponItemEntity implements Serializable {
    public String pay_coupon_id;
    public String pay_coupon_name;
    public String game_name;
    /*抵扣金额*/
    public double deduct_amount;
    /*满多少可用*/
    public double need_amount;
    /*开始时间（秒）*/
    public long start_time;
    public String end_time;
    /*是否已到可用时间*/
    public boolean usable;
    /*本地记录：是否被选中*/
    public boolean selected;

    public String getStartDateString() {
        // start_time holds seconds, so it is scaled to milliseconds for Date; for example, 86400
        // becomes 86400000. A new formatter is made on each call and uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(start_time * 1000));
    }
}
