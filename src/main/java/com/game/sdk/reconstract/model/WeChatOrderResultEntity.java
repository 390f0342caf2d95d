/*
 * WeChat H5 order response; the payment page address is nested in channel_order_info and read
 * through WeChatBean.getMweb_url.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*微信H5下单结果*/
public class WeChatOrderResultEntity extends BaseResult {
    public String order_id;
    public String order_sn;
    public WeChatBean channel_order_info;

    public static class WeChatBean {
        /*微信H5支付页面地址*/
        private String mweb_url;

        public String getMweb_url() {
            return mweb_url;
        }
    }
}
