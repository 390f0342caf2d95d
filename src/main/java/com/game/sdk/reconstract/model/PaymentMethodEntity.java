package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*可用的支付方式*/
public class PaymentMethodEntity extends BaseResult {
    /*支付宝："0" 走现在支付(ipaynow)，"1" 走支付宝官方*/
    public String alipay_method;
    /*微信："0" 走现在支付(ipaynow)，"1" 走微信官方H5*/
    public String wechat_method;
    /*微信H5支付的Referer（商户申请的域名）*/
    public String wechat_url;
}
