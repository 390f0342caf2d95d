/*
 * Holds three counters of new items: news, activities and gifts.
 */
package com.game.sdk.reconstract.model;

/*各栏目的新内容数量*/
public class RequestNewEntity {
    public int news;
    public int activity;
    public int gifts;
}
