/*
 * Hosts a ListView of messages. initViews inflates a layout, looks up the list by resource name
 * and attaches a new MessageListAdapter. setJumper stores a MainContentItemListener in a field.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 用户中心内嵌的消息列表
 */
public class UserCenterMessageListView extends GMLinearLayout {

    private ListView message_LV;
    private MessageListAdapter adapter;
    private MainContentItemListener jumper;

    public UserCenterMessageListView(Context context) {
        super(context);
    }

    public UserCenterMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_list_view"), this);
        message_LV = (ListView) contentView.findViewById(getIdByName("lv_user_center_message_list"));
        // The adapter is created with the view's context and set on the list right away, so the
        // list has an adapter once initViews returns.
        adapter = new MessageListAdapter(mContext);
        message_LV.setAdapter(adapter);
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }
}
