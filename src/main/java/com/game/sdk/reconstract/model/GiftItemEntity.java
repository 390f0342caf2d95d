/*
 * Game gift pack whose counts are kept as strings, plus a claimed flag.
 */
package com.game.sdk.reconstract.model;

/*游戏礼包*/
public class GiftItemEntity {
    public String gift_id;
    public String gift_name;
    /*礼包总数*/
    public String gift_count;
    /*已发放数*/
    public String gift_sended_count;
    /*是否已领取*/
    public boolean geted;
}
