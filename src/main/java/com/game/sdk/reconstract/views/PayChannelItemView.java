/*
 * Shows one payment-channel row. The two-argument constructor reads a fixed type from a custom XML
 * attribute, from 0 for sandbox through 3 for coin. That type sets the icon, name and tagline. For
 * the coin channel, setData(double) also shows the user's coin balance from UserModel and whether
 * it covers a given price. The hint turns grey when the balance covers the price and red when it
 * does not. The constructor body calls setData(int), which relies on initViews having already
 * filled the view fields.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class PayChannelItemView extends GMLinearLayout {
    /**
     * Values of the viewTypeGuaimao attribute; any other value skips every switch case and leaves
     * the row as the layout draws it.
     */
    public static final int PAY_ITEM_VIEW_TYPE_SANDBOX = 0;
    public static final int PAY_ITEM_VIEW_TYPE_ALIPAY = 1;
    public static final int PAY_ITEM_VIEW_TYPE_WECHAT = 2;
    public static final int PAY_ITEM_VIEW_TYPE_COIN = 3;

    private int viewType;

    private ImageView icon_IV;
    private TextView name_TV;
    private TextView tips_TV;
    private TextView balance_TV;
    private TextView balanceTips_TV;
    private RelativeLayout whole_RL;
    private LinearLayout coinTipsContainer_LL;

    public PayChannelItemView(Context context) {
        super(context);
    }

    public PayChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both ids are looked up by name at runtime: the attribute in Config's package and the
        // styleable in the context's package. getInt falls back to 0, the sandbox type, when
        // nothing is found at that index.
        int viewTypeAttr = context.getResources().getIdentifier("viewTypeGuaimao", "attr", Config.getPackageName());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{viewTypeAttr});
        int styleableId = context.getResources().getIdentifier("UserCenterTabItemViewType_viewTypeGuaimao", "styleable", context.getPackageName());
        viewType = typedArray.getInt(styleableId, 0);
        // The TypedArray is recycled as soon as the value is read, as the platform requires for
        // obtained styled attributes.
        typedArray.recycle();
        setData(viewType);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_pay_channel_item_view"), PayChannelItemView.this);

        icon_IV = (ImageView) contentView.findViewById(getIdByName("iv_pay_info_channel_item_icon"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_pay_info_channel_item_name"));
        tips_TV = (TextView) contentView.findViewById(getIdByName("tv_pay_info_channel_item_tips"));
        whole_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_pay_channel_item_whole"));
        balance_TV = (TextView) contentView.findViewById(getIdByName("tv_pay_info_channel_item_balance"));
        balanceTips_TV = (TextView) contentView.findViewById(getIdByName("tv_pay_info_channel_item_coin_tips"));
        coinTipsContainer_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_pay_info_channel_item_coin_tips_container"));
    }

    /**
     * Only the coin case leaves the coin tips container as the layout has it. The other three hide
     * it with INVISIBLE, which keeps its space in the row.
     */
    private void setData(int viewType) {
        switch (viewType) {
            case PAY_ITEM_VIEW_TYPE_SANDBOX:
                coinTipsContainer_LL.setVisibility(INVISIBLE);
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("ic_pay_info_coin_guaimao")));
                name_TV.setText("沙盒支付");
                tips_TV.setText("测试支付");
                break;
            case PAY_ITEM_VIEW_TYPE_ALIPAY:
                coinTipsContainer_LL.setVisibility(INVISIBLE);
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("ic_pay_info_alipay_guaimao")));
                name_TV.setText("支付宝");
                tips_TV.setText("亿万用户的选择，安全快捷");
                break;
            case PAY_ITEM_VIEW_TYPE_WECHAT:
                coinTipsContainer_LL.setVisibility(INVISIBLE);
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("ic_pay_info_wechat_guaimao")));
                name_TV.setText("微信");
                tips_TV.setText("推荐微信5.0以上用户使用");
                break;
            case PAY_ITEM_VIEW_TYPE_COIN:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("ic_pay_info_coin_guaimao")));
                name_TV.setText("猫币");
                tips_TV.setText("聚划算");
                break;
        }
    }

    /**
     * It does not check viewType, so calling it on a non-coin row makes the balance block visible
     * there too.
     */
    public void setData(double price) {
        coinTipsContainer_LL.setVisibility(VISIBLE);
        balance_TV.setText(String.format("余额：%s", UserModel.getInstance().getCoin()));
        // The balance string from UserModel is parsed as a double, and a non-numeric value throws
        // NumberFormatException. An equal amount counts as enough: price 6.0 against balance "6"
        // shows the sufficient message in grey.
        if (price <= Double.parseDouble(UserModel.getInstance().getCoin())) {
            balanceTips_TV.setText("余额充足，可以支付");
            balanceTips_TV.setTextColor(Color.parseColor("#9a9a9a"));
        } else {
            balanceTips_TV.setText("余额不足");
            balanceTips_TV.setTextColor(Color.parseColor("#f0383a"));
        }
    }
}
