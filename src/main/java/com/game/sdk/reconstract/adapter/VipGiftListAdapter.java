/*
 * Feeds a list view from an internal copy of VIP gift entries, reusing convertView as a
 * VipGiftListItemView and refilling it through setData for each position.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.views.VipGiftListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP礼包列表
 */
public class VipGiftListAdapter extends BaseAdapter {

    private Context mContext;
    private List<VipGiftItemEntity> dataItems = new ArrayList<>();

    public VipGiftListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given gifts and redraws; null leaves the list empty.
     */
    public void setData(List<VipGiftItemEntity> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipGiftListItemView itemView;
        // Reused rows are cast directly, which holds because every row of this adapter is a
        // VipGiftListItemView.
        if (convertView == null) {
            itemView = new VipGiftListItemView(mContext);
        } else {
            itemView = (VipGiftListItemView) convertView;
        }
        itemView.setData(dataItems.get(position));
        return itemView;
    }
}
