/*
 * Notice response made of groups, each with a content type string and its own list of
 * NoticeDataBean entries; NoticePresenter walks these groups to sort entries into banners and
 * scrolling text.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

/*游戏公告和活动公告*/
public class NoticeResultEntity {

    /**
     * Has only a getter and stays null when the response has no list, so callers must check it.
     */
    private List<NoticeItemEntity> notice_list;


    public List<NoticeItemEntity> getNotice_list() {
        return notice_list;
    }


    public static class NoticeItemEntity {
        /*公告类型 1banner 2滚动*/
        private String content_type;
        private List<NoticeDataBean> list;

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public List<NoticeDataBean> getList() {
            return list;
        }

        public void setList(List<NoticeDataBean> list) {
            this.list = list;
        }
    }
}
