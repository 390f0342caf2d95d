/*
 * Feeds a list view from an internal copy of gift entries, creating a new NewGiftListItemView for
 * every row instead of reusing convertView.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.views.NewGiftListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表
 */
public class GiftListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GiftItemEntity> dataItems = new ArrayList<>();

    public GiftListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given entries, so later changes to the caller's list are not seen until this is
     * called again; null leaves the list empty. The view is then redrawn.
     */
    public void setDataItems(List<GiftItemEntity> items) {
        dataItems.clear();
        if (items != null) {
            dataItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return dataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 子项的setData不会复位所有控件状态，每项新建View
        NewGiftListItemView itemView = new NewGiftListItemView(mContext);
        itemView.setData(dataItems.get(position));
        return itemView;
    }
}
