/*
 * Response whose result field, not a list field, holds the new-style messages.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

public class NewMessageListResult extends BaseResult {
    public List<NewMessageItemEntity> result;
}
