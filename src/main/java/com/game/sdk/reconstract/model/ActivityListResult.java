/*
 * Response wrapper whose list field holds the activity entries.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

import java.util.List;

public class ActivityListResult extends BaseResult {
    public List<ActivityItemEntity> list;
}
