/*
 * Draws the no-coupon choice in a coupon selection list. Its check mark follows the selected flag
 * of the entity passed to setData, and a tap reports onItemClicked(true, null) to the listener.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class CouponSelectNullItemView extends GMLinearLayout implements View.OnClickListener {

    private ImageView selected_IV;

    private boolean selected = false;

    private CouponItemClickListener listener;

    public void setListener(CouponItemClickListener listener) {
        this.listener = listener;
    }

    public CouponSelectNullItemView(Context context) {
        super(context);
    }

    public CouponSelectNullItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("adapter_item_coupon_list_null_item_view"), this);
        selected_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_null_item_selected"));
        // The whole inflated layout is the tap target, not a child container.
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // A tap does not change the check mark itself; the mark changes only when setData is
            // called again.
            listener.onItemClicked(true, null);
        }
    }

    public void setData(CouponItemEntity t) {
        // t must not be null, and its selected flag alone decides the mark.
        updateStatus(t.selected);
    }

    private void updateStatus(boolean isSelected) {
        selected = isSelected;
        selected_IV.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
