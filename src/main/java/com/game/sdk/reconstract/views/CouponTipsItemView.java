/*
 * Shows a count of coupons waiting to be claimed. When tapped, it opens the coupon page of the app
 * checked by GlobalUtil.hasInstallGMApp if that app is installed; otherwise it offers a download
 * dialog.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * <p/>
 * 去个人优惠券中心领取优惠券的view
 */
public class CouponTipsItemView extends GMLinearLayout implements View.OnClickListener {

    TextView count_TV;

    public CouponTipsItemView(Context context) {
        super(context);
    }

    public CouponTipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_coupon_get_tips_item_guaimao"), this);

        count_TV = (TextView) contentView.findViewById(getIdByName("tv_coupon_list_get_tips_count"));
        // The listener is set on this view itself, so the whole item is the tap target.
        setOnClickListener(this);
    }

    public void setData(int count) {
        count_TV.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View view) {
        if (GlobalUtil.hasInstallGMApp()) {
            GlobalUtil.goToAppCouponActivity(mContext);
        } else {
            // When the app is missing and isWsy() returns true, a tap does nothing.
            if (!PluginDataUtils.getInstance().isWsy()) {
                showDownloadDialog();
            }
        }
    }

    /**
     * The dialog is created on the first tap that needs it and then reused, so later taps show the
     * same fragment instance.
     */
    private GuideDownloadAppDialogFragment downloadDialog;

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new GuideDownloadAppDialogFragment();
        }
        // mContext must be an Activity here, because the cast fails for any other Context.
        downloadDialog.show(((Activity) mContext).getFragmentManager(), "download_guaimao_app");
    }
}
