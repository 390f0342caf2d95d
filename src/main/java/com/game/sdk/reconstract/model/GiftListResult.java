/*
 * Response wrapper whose list field holds the gift packs.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

public class GiftListResult extends BaseResult {
    public List<GiftItemEntity> list;
}
