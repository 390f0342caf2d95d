/*
 * Feeds a list view from an internal copy of message entries. It reuses convertView as a
 * MessageItemView, so setData must refill the whole row.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.views.MessageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewMessageItemEntity> newsItems = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given messages into the adapter's own list and redraws; null clears the list.
     */
    public void setNewsItems(List<NewMessageItemEntity> items) {
        newsItems.clear();
        if (items != null) {
            newsItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemView itemView;
        // A new view is built only when the list offers none to reuse. Reused rows are cast
        // directly, which holds because this adapter has a single view type.
        if (convertView == null) {
            itemView = new MessageItemView(mContext);
        } else {
            itemView = (MessageItemView) convertView;
        }
        itemView.setData(newsItems.get(position));
        return itemView;
    }
}
