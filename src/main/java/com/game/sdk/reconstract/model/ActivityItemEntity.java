/*
 * Serializable activity entry with an id, a title, a detail page address and a read flag.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/*用户中心活动*/
public class ActivityItemEntity implements Serializable {
    public int id;
    public String title;
    /*活动详情页地址*/
    public String url;
    /*本地记录：是否已读*/
    public boolean hasRead;
}
