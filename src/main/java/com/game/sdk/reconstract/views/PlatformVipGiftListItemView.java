/*
 * Renders one VIP gift row. setData shows a platform-issued badge and the title. For upgrade gifts
 * the second line repeats the title; other types show an end date there. setData then binds the
 * get label to a toast whose text follows the same upgrade check. The dialog fields and the two
 * show methods take no part in this flow.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.ui.GiftCodeDialogFragment;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.ui.VipGetGiftDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class PlatformVipGiftListItemView extends GMLinearLayout {

    private ImageView platformSend_IV;

    private TextView title_TV;
    private TextView endDate_TV;
    private TextView get_TV;
    private GuideDownloadAppDialogFragment downloadDialog;
    private VipGetGiftDialogFragment noRightDialog;
    private GiftCodeDialogFragment dialogFragment;


    public PlatformVipGiftListItemView(Context context) {
        super(context);
    }

    public PlatformVipGiftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_plat_form_vip_gift_list_item_guaimao"), PlatformVipGiftListItemView.this);

        platformSend_IV = (ImageView) contentView.findViewById(getIdByName("iv_vip_gift_list_item_view_platform_send_guaimao"));
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_title_guaimao"));
        endDate_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_end_date_guaimao"));
        get_TV = (TextView) contentView.findViewById(getIdByName("tv_vip_gift_list_item_view_get_guaimao"));

    }

    public void setData(final VipGiftItemEntity entity) {
        if (entity == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the badge's space when it is hidden.
        platformSend_IV.setVisibility(entity.is_platform_send ? VISIBLE : INVISIBLE);
        // String.valueOf turns a null title into the text null instead of throwing.
        title_TV.setText(String.valueOf(entity.gift_title));
        // For gift_type upgrade the second line repeats gift_title instead of a date. Other types
        // show end_date after the deadline label, with null printed as null.
        if("upgrade".equals(entity.gift_type)){
            endDate_TV.setText(entity.gift_title);
        }else{
            endDate_TV.setText(String.format("截至：%s", String.valueOf(entity.end_date)));
        }
        // Each setData call sets a new listener that replaces the previous one, so a reused row
        // always acts on the entity most recently passed in, captured as final.
        get_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("upgrade".equals(entity.gift_type)){
                    GlobalUtil.shortToast("跳转到App的升级礼包界面");
                }else{
                    GlobalUtil.shortToast("跳转到App的周礼包界面");
                }
            }
        });
    }

    private void showDownloadDialog() {

    }

    private void showNoRightDialog() {

    }
}
