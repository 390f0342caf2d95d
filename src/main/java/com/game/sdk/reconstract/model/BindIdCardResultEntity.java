/*
 * Outcome of a real-name check: a success flag and an error text.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*实名认证结果*/
public class BindIdCardResultEntity extends BaseResult {
    public boolean status;
    public String errortext;
}
