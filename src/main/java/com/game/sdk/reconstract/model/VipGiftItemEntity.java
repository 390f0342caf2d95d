/*
 * VIP gift pack whose type, claim status and level are kept as strings, plus a flag for whether
 * the platform sends it.
 */
package com.game.sdk.reconstract.model;

/*VIP礼包*/
public class VipGiftItemEntity {
    public String gift_title;
    /*upgrade为升级礼包*/
    public String gift_type;
    public String end_date;
    /*1为已领取*/
    public String get_status;
    public String vip_level;
    /*是否由平台发放*/
    public boolean is_platform_send;
}
