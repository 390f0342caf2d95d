/*
 * Coin payment response: an order id and the remaining balance as strings.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*猫币支付结果*/
public class CoinPayResultEntity extends BaseResult {
    public String order_id;
    /*支付后剩余的猫币*/
    public String coins;
}
