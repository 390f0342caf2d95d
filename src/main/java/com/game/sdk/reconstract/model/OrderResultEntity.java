/*
 * ipaynow order response; the launch parameters sit two levels down, in channel_order_info.params.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*现在支付(ipaynow)下单结果*/
public class OrderResultEntity extends BaseResult {
    public String order_id;
    public String order_sn;
    public ChannelOrderInfo channel_order_info;

    public static class ChannelOrderInfo {
        public OrderParamsEntity params;
    }
}
