/*
 * User-center tips: whether new messages exist, and the VIP level.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*用户中心提示信息*/
public class CountTipsEntity extends BaseResult {
    public boolean has_new_msg;
    public int vip_level;
}
