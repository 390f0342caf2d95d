/*
 * Renders one row of the user-center account list from an AccountItemEntity and turns taps on that
 * row into local broadcasts. initViews inflates the layout and finds the child views by resource
 * name. setData stores the entity that onClick later reads, so clicks before setData do nothing.
 * The row's look depends on the entity's name: the coupon row reads its two counts from
 * SharedPreferences, the VIP gift row uses the entity's own count, and the bind-phone row shows a
 * forward arrow.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * <p/>
 * 帐户管理
 */
public class AccountItemView extends GMLinearLayout implements View.OnClickListener {

    private MainContentItemListener jumper;

    private TextView name_TV;
    private TextView num_TV;

    private ImageView forward_IV;

    private DotView newTips_DV;

    private RelativeLayout item_RL;
    private LinearLayout couponTipsContainer_LL;
    private TextView validCouponCount_TV;
    private TextView waitToGetCouponCount_TV;

    public static final int ACCOUNT_VIEW_TYPE_COUPON = 1;

    public AccountItemView(Context context) {
        super(context);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AccountItemEntity entity;

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("adapter_item_account_list_item_view_guaimao"), this);
        name_TV = (TextView) (contentView.findViewById(getIdByName("tv_user_center_account_item_name_guaimao")));
        num_TV = (TextView) (contentView.findViewById(getIdByName("tv_user_center_account_item_num_guaimao")));
        forward_IV = (ImageView) (contentView.findViewById(getIdByName("iv_user_center_account_coin_forward_guaimao")));
        newTips_DV = (DotView) (contentView.findViewById(getIdByName("dv_user_center_account_item_new_tips")));
        item_RL = (RelativeLayout) (contentView.findViewById(getIdByName("rl_user_center_account_coin_guaimao")));
        // Only the inner row container gets the click listener, which is why onClick compares the
        // clicked view against item_RL's id.
        item_RL.setOnClickListener(this);
        couponTipsContainer_LL = (LinearLayout) (contentView.findViewById(getIdByName("ll_user_center_account_item_coupon_tips_container_guaimao")));
        validCouponCount_TV = (TextView) (contentView.findViewById(getIdByName("tv_user_center_account_item_valid_coupon_count_guaimao")));
        waitToGetCouponCount_TV = (TextView) (contentView.findViewById(getIdByName("tv_user_center_account_item_wait_to_get_coupon_count_guaimao")));

    }

    @Override
    public void onClick(View view) {
        // A click is ignored until setData has stored an entity. The click is dispatched by the
        // displayed name, and any name other than the three below does nothing.
        if (view.getId() == item_RL.getId() && entity != null) {
            if ("优惠券".equals(entity.name)) {
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_coupon_list");
            } else if ("绑定手机".equals(entity.name)) {
                // The bind-phone page is opened only while UserModel reports that the user still
                // needs binding, so tapping the row after binding has no effect.
                if (UserModel.getInstance().userNeedBind()) {
                    LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_bind_phone");
                }
            } else if ("VIP礼包".equals(entity.name)) {
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_vip_gift_list");
            }
        }
    }

    public void setData(AccountItemEntity t) {
        // The coupon container is hidden first, so a reused row loses the coupon counts unless the
        // new entity is the coupon row. A null entity leaves the rest of the row as it was.
        couponTipsContainer_LL.setVisibility(View.GONE);
        if (t != null) {
            entity = t;
            // The new-tips dot is hidden by default; only the coupon branch below can show it.
            newTips_DV.setVisibility(View.INVISIBLE);
            name_TV.setText(TextUtils.isEmpty(t.name) ? "" : t.name);
            num_TV.setText(String.valueOf(t.num));
            // After these two lines the arrow is visible only for 绑定手机. The VIP and coupon
            // branches below set it again for their own rows.
            forward_IV.setVisibility(TextUtils.isEmpty(t.name) ? View.GONE : t.name.equals("优惠券") ? View.VISIBLE : View.GONE);
            forward_IV.setVisibility(TextUtils.isEmpty(t.name) ? View.GONE : t.name.equals("绑定手机") ? View.VISIBLE : View.GONE);
            if ("VIP礼包".equals(t.name)) {
                // For the VIP row, num 3 shows "3份礼包待领取" with the arrow, while num 0 hides both
                // the count and the arrow.
                int count = Integer.valueOf(t.num);
                if (count > 0) {
                    num_TV.setVisibility(View.VISIBLE);
                    num_TV.setText(String.format("%s份礼包待领取", t.num));
                    num_TV.setTextColor(Color.parseColor("#f85d5d"));
                    forward_IV.setVisibility(View.VISIBLE);
                } else {
                    num_TV.setVisibility(View.INVISIBLE);
                    forward_IV.setVisibility(View.GONE);
                }
            }
            if ("优惠券".equals(t.name)) {
                // The counts come from SharedPreferences strings that default to "0". A stored
                // value that is not an integer makes Integer.valueOf throw NumberFormatException.
                int countToGet = Integer.valueOf(SharedPreferencesUtil.getString("gm_has_wait_to_get_coupon", "0"));
                // The plain number is cleared because the coupon row shows its counts in the tips
                // container instead.
                num_TV.setText(String.format(""));
                newTips_DV.setVisibility(countToGet > 0 ? View.VISIBLE : View.INVISIBLE);
                forward_IV.setVisibility(View.VISIBLE);
                couponTipsContainer_LL.setVisibility(View.VISIBLE);
                int maxCount = Integer.valueOf(SharedPreferencesUtil.getString("gm_avalid_coupon_count", "0"));
                int waitToCount = Integer.valueOf(SharedPreferencesUtil.getString("gm_has_wait_to_get_coupon", "0"));
                // For example, stored values "2" and "0" show "2张" and hide the pending label.
                // Each label is visible only when its count is above zero.
                validCouponCount_TV.setText(String.format("%d张", maxCount));
                waitToGetCouponCount_TV.setText(String.format("%d张待领取", waitToCount));
                validCouponCount_TV.setVisibility(maxCount > 0 ? View.VISIBLE : View.INVISIBLE);
                waitToGetCouponCount_TV.setVisibility(countToGet > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

}
