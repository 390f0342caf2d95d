/*
 * Shows one coupon in a selectable coupon list and reports taps on it to a
 * CouponItemClickListener. setData fills in the amount, the spending threshold, the expiry, the
 * name and the selected mark from a CouponItemEntity. It also decides whether the unusable cover
 * is shown. onClick forwards only taps on the main content and passes along the stored entity.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class CouponItemView extends GMLinearLayout implements View.OnClickListener {

    private TextView valueTips_TV;
    private TextView condition_TV;
    private TextView validate_TV;
    private TextView name_TV;
    private TextView unableTips_TV;
    private ImageView selected_IV;
    private RelativeLayout cover_RL;
    private RelativeLayout content_RL;

    private CouponItemEntity entity;
    private CouponItemClickListener listener;

    public void setListener(CouponItemClickListener listener) {
        this.listener = listener;
    }

    public CouponItemView(Context context) {
        super(context);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("adapter_item_coupon_list_item_for_select_view_guaimao"), this);
        valueTips_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_value"));
        condition_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_condition_tips"));
        validate_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_validate_time"));
        selected_IV = (ImageView) contentView.findViewById(getIdByName("iv_adapter_item_coupon_item_selected"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_item_name"));
        cover_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_coupon_item_unable_container"));
        content_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_coupon_item_main_container"));
        //遮罩说明文字
        unableTips_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_item_unable_tips_gm"));

        content_RL.setOnClickListener(this);
        // Registering the cover makes it clickable, so taps on it reach onClick and stop there
        // without notifying the listener.
        cover_RL.setOnClickListener(this);
    }

    /**
     * A null entity leaves the row unchanged. For example, deduct_amount 10 and need_amount 100
     * show "10" and "满100元使用", and an empty end_time gives "至  日前".
     */
    public void setData(CouponItemEntity t, boolean isForPurchase) {
        if (t != null) {
            this.entity = t;
            valueTips_TV.setText(String.valueOf(t.deduct_amount));
            condition_TV.setText(String.format("满%s元使用", String.valueOf(t.need_amount)));
            validate_TV.setText(String.format("至 %s 日前", TextUtils.isEmpty(t.end_time) ? "" : t.end_time));
            // The cover text is set for every coupon but is seen only while the cover is visible.
            unableTips_TV.setText(String.format("优惠券%s可开始使用", t.getStartDateString()));
            selected_IV.setVisibility(t.selected ? View.VISIBLE : View.GONE);
            name_TV.setText(TextUtils.isEmpty(t.pay_coupon_name) ? "" : t.pay_coupon_name);
            // When isForPurchase is true the cover is always hidden; otherwise it shows only for
            // coupons whose usable flag is false.
            if (isForPurchase) {
                cover_RL.setVisibility(View.GONE);
            } else {
                cover_RL.setVisibility(t.usable ? View.GONE : View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == content_RL.getId()) {
            if (listener != null) {
                // The false argument marks a real coupon, as opposed to the true sent by the
                // no-coupon row. entity is whatever setData last stored, or null if setData never
                // ran.
                listener.onItemClicked(false, entity);
            }
        } else if (v.getId() == cover_RL.getId()) {
            return;
        }

    }
}
