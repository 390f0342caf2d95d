/*
 * Feeds a list view from an internal copy of account entries, building a fresh AccountItemView for
 * every row instead of reusing convertView.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.views.AccountItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心账户列表
 */
public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountItemEntity> dataItems = new ArrayList<>();

    public AccountListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not show until this is called again. Null empties the list. The view is then told to
     * redraw.
     */
    public void setDataItems(List<AccountItemEntity> items) {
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
        // Row ids are just positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 子项的setData不会复位所有控件状态，每项新建View
        AccountItemView itemView = new AccountItemView(mContext);
        itemView.setData(dataItems.get(position));
        return itemView;
    }
}
