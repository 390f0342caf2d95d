/*
 * Mixes two kinds of rows in one list: items of type 1 show a count of coupons waiting to be
 * claimed, and every other type shows a coupon entry. Each kind maps to its own view type, so a
 * recycled row is always of the matching class and the casts in getView hold.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.reconstract.base.GMAdapterDataItem;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.views.CouponTipsItemView;
import com.game.sdk.reconstract.views.NewCouponItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表：类型1 待领取优惠券数量提示；类型2 优惠券条目
 */
public class CouponListAdapter extends BaseAdapter {

    private static final int DATA_TYPE_TIPS = 1;

    private Context mContext;
    /**
     * Holds a copy of the items; setmAdapterDataItemList replaces it, and null empties it.
     */
    private List<GMAdapterDataItem> mAdapterDataItemList = new ArrayList<>();

    public CouponListAdapter(Context context) {
        this.mContext = context;
    }

    public void setmAdapterDataItemList(List<GMAdapterDataItem> itemList) {
        mAdapterDataItemList.clear();
        if (itemList != null) {
            mAdapterDataItemList.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdapterDataItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterDataItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at 2 to match the two values getItemViewType returns; otherwise the list could
        // offer a row of the wrong class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to view type 0; any other type, not only 2, maps to view type 1.
        return mAdapterDataItemList.get(position).getType() == DATA_TYPE_TIPS ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GMAdapterDataItem item = mAdapterDataItemList.get(position);
        if (item.getType() == DATA_TYPE_TIPS) {
            CouponTipsItemView tipsView = convertView == null ? new CouponTipsItemView(mContext) : (CouponTipsItemView) convertView;
            // The data is turned into text and then into an Integer, so both an Integer and a
            // numeric string such as "3" work.
            tipsView.setData(Integer.valueOf(String.valueOf(item.getData())));
            return tipsView;
        }
        NewCouponItemView itemView = convertView == null ? new NewCouponItemView(mContext) : (NewCouponItemView) convertView;
        // setData is called on reused rows as well, so every row is refilled from its own entry.
        itemView.setData((CouponItemEntity) item.getData(), false);
        return itemView;
    }
}
