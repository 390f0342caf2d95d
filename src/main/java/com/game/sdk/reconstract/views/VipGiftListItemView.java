/*
 * Renders one VIP gift row from a VipGiftItemEntity. setData fills in the title, the end date or
 * the upgrade tip, and the claimed state, and installs a click handler on the claim button. A
 * click first checks whether the companion app is installed. If it is not, a lazily created
 * download guide dialog is shown; otherwise GlobalUtil opens the app's upgrade-gift or weekly-gift
 * page, depending on gift_type. Dialogs are shown through the hosting Activity's fragment manager,
 * so the view's context must be an Activity.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.ui.VipGetGiftDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * VIP礼包列表项
 */
public class VipGiftListItemView extends GMLinearLayout {

    //是否是官方礼包
    private ImageView platformSend_IV;
    //礼包标题
    private TextView title_TV;
    //截止时期
    private TextView endDate_TV;
    //已经领取
    private ImageView alreadyGet_IV;
    //领取按钮
    private TextView get_TV;
    /**
     * For upgrade gifts this shows the gift title in place of the end date.
     */
    private TextView vipGiftTips_TV;

    private GiftCodeDialogFragment dialogFragment;
    private VipGetGiftDialogFragment noRightDialog;
    /**
     * Created on first need and reused for later clicks on this row.
     */
    private GuideDownloadAppDialogFragment downloadDialog;

    public VipGiftListItemView(Context context) {
        super(context);
    }

    public VipGiftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_vip_gift_list_item_guaimao"), this);
        platformSend_IV = contentView.findViewById(getIdByName("iv_vip_gift_list_item_view_platform_send_guaimao"));
        title_TV = contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_title_guaimao"));
        endDate_TV = contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_end_date_guaimao"));
        get_TV = contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_get_guaimao"));
        alreadyGet_IV = contentView.findViewById(getIdByName("iv_vip_gift_list_item_view_already_get_guaimao"));
        vipGiftTips_TV = contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_vip_tips_guaimao"));
    }

    public void setData(final VipGiftItemEntity entity) {
        // A null entity leaves the row as it was.
        if (entity != null) {
            platformSend_IV.setVisibility(entity.is_platform_send ? View.VISIBLE : View.INVISIBLE);
            // Status "1" hides the claim button and shows the already-claimed image; any other
            // value, null included, shows the button.
            get_TV.setVisibility("1".equals(entity.get_status) ? View.INVISIBLE : View.VISIBLE);
            alreadyGet_IV.setVisibility("1".equals(entity.get_status) ? View.VISIBLE : View.INVISIBLE);

            // String.valueOf turns a null title into the text "null" instead of throwing.
            title_TV.setText(String.valueOf(entity.gift_title));
            endDate_TV.setText(String.format("至%s前", String.valueOf(entity.end_date)));

            // Upgrade gifts swap the end date for the tip text, which repeats the title; all other
            // types show the date.
            if ("upgrade".equals(entity.gift_type)) {
                endDate_TV.setVisibility(View.INVISIBLE);
                vipGiftTips_TV.setVisibility(View.VISIBLE);
                vipGiftTips_TV.setText(entity.gift_title);
            } else {
                vipGiftTips_TV.setVisibility(View.INVISIBLE);
                endDate_TV.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every call and captures this entity, so a reused row acts
            // on its latest data.
            get_TV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app check comes first, so without the app both gift types lead only to
                    // the download dialog.
                    if (!GlobalUtil.hasInstallGMApp()) {
                        showDownloadDialog();
                    } else if ("upgrade".equals(entity.gift_type)) {
                        // Upgrade gifts open the app page for entity.vip_level; every other type
                        // opens the weekly gift page.
                        GlobalUtil.goToAppVipUpdateGift(mContext, entity.vip_level);
                    } else {
                        GlobalUtil.goToAppVipWeekGift(mContext);
                    }

                }
            });

        }
    }

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new GuideDownloadAppDialogFragment();
        }
        // isAdded stops the same fragment instance from being shown twice, which FragmentManager
        // rejects with an exception.
        if (!downloadDialog.isAdded()) {
            // The cast requires mContext to be an Activity; this uses the android.app
            // FragmentManager.
            downloadDialog.show(((Activity) mContext).getFragmentManager(), "download_guaimao_app");
        }
    }

    private void showNoRightDialog() {
        if (noRightDialog == null) {
            noRightDialog = new VipGetGiftDialogFragment();
            noRightDialog.setListener(new DialogGeneralButtonClickListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.setAction("bc_intent_go_to_vip_view");
                    LocalBroadcasts.sendLocalBroadcast(intent);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        noRightDialog.show(((Activity) mContext).getFragmentManager(), "no_right_get_code");
    }
}
