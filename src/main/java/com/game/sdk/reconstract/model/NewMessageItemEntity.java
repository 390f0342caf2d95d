/*
 * Adds an article id, a category, a link, a time and a new flag to the plain message.
 */
package com.game.sdk.reconstract.model;

/*新版消息（攻略、新闻、资讯、公告等），其他类别按普通消息打开详情*/
public class NewMessageItemEntity extends MessageItemEntity {
    public String article_id;
    public String cate_name;
    /*H5详情地址*/
    public String link;
    public String time;
    public boolean is_new;
}
