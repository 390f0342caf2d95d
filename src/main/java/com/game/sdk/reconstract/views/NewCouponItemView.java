/*
 * Shows one coupon in the full coupon list, including the game it belongs to. Taps on its main
 * container go to a CouponItemClickListener along with the stored entity. Unlike the
 * selection-list row, it has no check mark and no unusable cover.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class NewCouponItemView extends GMLinearLayout implements View.OnClickListener {

    private TextView valueTips_TV;
    private TextView condition_TV;
    private TextView validate_TV;
    private TextView name_TV;
    private TextView gameName_TV;

    private RelativeLayout content_RL;

    private CouponItemEntity entity;
    private CouponItemClickListener listener;

    public void setListener(CouponItemClickListener listener) {
        this.listener = listener;
    }

    public NewCouponItemView(Context context) {
        super(context);
    }

    public NewCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("adapter_item_coupon_list_item_for_all_view_guaimao"), this);
        valueTips_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_value"));
        condition_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_condition_tips"));
        validate_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_validate_time"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_item_name"));
        content_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_adapter_item_coupon_item_main_container"));
        gameName_TV = (TextView) contentView.findViewById(getIdByName("tv_adapter_item_coupon_game_name"));

        content_RL.setOnClickListener(this);
    }

    /**
     * A null entity leaves the row unchanged. For example, deduct_amount 5 and need_amount 50 show
     * "5" and "满50元使用", and game_name is wrapped as 【name】.
     */
    public void setData(CouponItemEntity t, boolean isForPurchase) {
        if (t != null) {
            this.entity = t;
            valueTips_TV.setText(String.valueOf(t.deduct_amount));
            condition_TV.setText(String.format("满%s元使用", String.valueOf(t.need_amount)));
            // An empty end_time still yields the surrounding text, "至  日前有效".
            validate_TV.setText(String.format("至 %s 日前有效", TextUtils.isEmpty(t.end_time) ? "" : t.end_time));
            name_TV.setText(TextUtils.isEmpty(t.pay_coupon_name) ? "" : t.pay_coupon_name);
            gameName_TV.setText("【" + t.game_name + "】");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == content_RL.getId()) {
            if (listener != null) {
                // false is passed as the first argument, the same as a real coupon row in the
                // selection list. entity is null if setData never stored one.
                listener.onItemClicked(false, entity);
            }
        }
    }

}
