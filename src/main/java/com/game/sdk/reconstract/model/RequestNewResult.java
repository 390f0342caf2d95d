/*
 * Response data that wraps the new-item counters in its count field.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

public class RequestNewResult extends BaseResult {
    public RequestNewEntity count;
}
