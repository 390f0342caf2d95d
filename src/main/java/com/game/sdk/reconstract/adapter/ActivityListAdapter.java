/*
 * Shows activity titles in a list view from an internal copy of entries. Row layouts are recycled
 * through convertView, and each unread entry shows a dot. Layouts and view ids are found by
 * resource name through Config on every getView call.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.views.DotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利活动列表，未读的活动显示红点
 */
public class ActivityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActivityItemEntity> dataItems = new ArrayList<>();

    public ActivityListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the contents with a copy of the given list; null leaves it empty.
     */
    public void setDataItems(List<ActivityItemEntity> items) {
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
        if (convertView == null) {
            // Inflates only when no row is offered for reuse; passing the parent with attach set
            // to false keeps the parent's layout params without adding the row.
            convertView = LayoutInflater.from(mContext).inflate(Config.getLayoutByName("adapter_item_activity_list_item_view_guaimao"), parent, false);
        }
        TextView title_TV = (TextView) convertView.findViewById(Config.getIdByName("tv_activity_list_item_title_guaimao"));
        DotView newTips_DV = (DotView) convertView.findViewById(Config.getIdByName("dv_activity_list_item_new_tips_guaimao"));

        ActivityItemEntity entity = dataItems.get(position);
        // A null or empty title is shown as empty text, so a recycled row never keeps the previous
        // entry's title.
        title_TV.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
        // The dot is set in both directions because rows are recycled. INVISIBLE rather than GONE
        // keeps its space, so titles stay aligned whether or not the dot shows.
        newTips_DV.setVisibility(entity.hasRead ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
