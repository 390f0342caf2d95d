/*
 * Response to a point payment: an order id and the remaining balance.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*点券支付结果*/
public class PromotePointPayResultEntity extends BaseResult {
    public String order_id;
    /*支付后剩余的点券*/
    public String promote_coins;
}
