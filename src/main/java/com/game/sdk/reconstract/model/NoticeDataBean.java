/*
 * Serializable notice entry used both for banners and for scrolling notices. It has separate
 * fields for the normal image and the vertical image.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/*公告：banner或滚动公告*/
public class NoticeDataBean implements Serializable {

    /**
     * Only getters exist, so this class never changes its fields after they are filled. Values
     * such as show_time stay strings and must be parsed by the reader, for example "30" for thirty
     * minutes.
     */
    private String id;
    private String content;
    private String links;
    private String img;
    private String vertical_img;
    /*1显示一次 2显示多次*/
    private String show_type;
    /*显示多次时的间隔（分钟）*/
    private String show_time;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLinks() {
        return links;
    }

    public String getImg() {
        return img;
    }

    public String getVertical_img() {
        return vertical_img;
    }

    public String getShow_type() {
        return show_type;
    }

    public String getShow_time() {
        return show_time;
    }
}
