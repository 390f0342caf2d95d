/*
 * Lists coupons to choose from at payment. An entry whose pay_coupon_id is "0" is drawn as the "no
 * coupon" row, and all others as coupon rows. Each kind is its own view type, so recycled rows
 * keep their class. The click listener is handed to each row as it is drawn.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.views.CouponItemView;
import com.game.sdk.reconstract.views.CouponSelectNullItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付时选择优惠券的列表，pay_coupon_id为"0"的一项是"不使用优惠券"
 */
public class CouponSelectListAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUPON = 0;
    private static final int VIEW_TYPE_NULL = 1;

    private Context mContext;
    private List<CouponItemEntity> dataItems = new ArrayList<>();
    /**
     * Handed to rows only inside getView. Set it before data is shown, because rows already drawn
     * keep whatever listener they had until they are drawn again.
     */
    private CouponItemClickListener itemClickListener;

    public CouponSelectListAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(CouponItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the given list; null empties it. It triggers a redraw, so rows pick up the current
     * listener.
     */
    public void setDataItems(List<CouponItemEntity> items) {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Compared as a string, so a null id counts as a normal coupon. Only exactly "0" selects
        // the "no coupon" row.
        return "0".equals(dataItems.get(position).pay_coupon_id) ? VIEW_TYPE_NULL : VIEW_TYPE_COUPON;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponItemEntity entity = dataItems.get(position);
        if (getItemViewType(position) == VIEW_TYPE_NULL) {
            CouponSelectNullItemView nullItemView = convertView == null ? new CouponSelectNullItemView(mContext) : (CouponSelectNullItemView) convertView;
            // The listener is set again on every bind, because a recycled row may have been
            // created before the listener was set.
            nullItemView.setListener(itemClickListener);
            nullItemView.setData(entity);
            return nullItemView;
        }
        CouponItemView itemView = convertView == null ? new CouponItemView(mContext) : (CouponItemView) convertView;
        itemView.setListener(itemClickListener);
        // The same CouponItemView is used with false in the coupon list, while here it is passed
        // true.
        itemView.setData(entity, true);
        return itemView;
    }
}
