/*
 * Alipay order response with an order id, an order number and the SDK string.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*支付宝下单结果*/
public class AliOrderEntity extends BaseResult {
    public String order_id;
    public String order_sn;
    /*交给支付宝SDK的订单信息*/
    public String channel_order_info;
}
