/*
 * Response that carries a single integer bind type used before payment.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*支付前绑定手机的信息*/
public class BindPhoneInfoEntity extends BaseResult {
    public int bindType;
}
