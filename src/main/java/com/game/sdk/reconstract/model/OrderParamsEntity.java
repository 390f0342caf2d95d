/*
 * Parameters for launching an ipaynow payment; every field is a string except the amount.
 */
package com.game.sdk.reconstract.model;

/*现在支付(ipaynow)拉起支付所需的参数*/
public class OrderParamsEntity {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    /*订单金额（分）*/
    public int mhtOrderAmt;
    public String mhtOrderDetail;
    public String funcode;
    public String deviceType;
    public String version;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtSignature;
    public String mhtSignType;
}
