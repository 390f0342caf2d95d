/*
 * VIP status of the user: level, growth values, the address of the rights page, and counts of
 * pending gifts and activities. All of it is exposed only through getters.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/*用户VIP信息*/
public class VipInfoEntity extends BaseResult {

    private String vip_level;
    /*当前成长值*/
    private String growth;
    /*当前等级所需成长值*/
    private String vip_growth;
    /*下一等级所需成长值*/
    private int next_vip_growth;
    /*VIP权益说明地址*/
    private String vip_rights;
    private String wait_to_get_week_vip_gift;
    private String wait_to_get_upgrade_vip_gift;
    private String vip_activity_count;

    public String getVip_level() {
        return vip_level;
    }

    public String getGrowth() {
        return growth;
    }

    public String getVip_growth() {
        return vip_growth;
    }

    public int getNext_vip_growth() {
        return next_vip_growth;
    }

    public String getVip_rights() {
        return vip_rights;
    }

    public String getWait_to_get_week_vip_gift() {
        return wait_to_get_week_vip_gift;
    }

    public String getWait_to_get_upgrade_vip_gift() {
        return wait_to_get_upgrade_vip_gift;
    }

    public String getVip_activity_count() {
        return vip_activity_count;
    }
}
