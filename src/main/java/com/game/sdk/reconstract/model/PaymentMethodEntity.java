package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*可用的支付方式*/
public class PaymentMethodEntity extends BaseResult {
}
