/*
 * Shows one VIP benefit entry. Its icon, name and description are chosen by a viewType read from
 * the viewTypeGuaimao XML attribute when the view is inflated from a layout. The item stays inert
 * until setTips makes the tips text visible. After that, a click is dispatched by the displayed
 * name: the weekly and upgrade gifts open the companion app or a download guide dialog, and the
 * activity entry sends a local broadcast. setEntity supplies the VIP level that the upgrade case
 * needs.
 */
package com.game.sdk.reconstract.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.ui.GuideDownloadAppDialogFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

//此View 封装了VIP规则，活动，客服等信息
public class VipTermsInfoItemView extends GMLinearLayout implements View.OnClickListener {

    private ImageView icon_IV;
    private TextView name_TV;
    private TextView tips_TV;
    private TextView description_TV;

    /**
     * Values 1 to 7 select the cases in setData; 0, the default, matches none of them.
     */
    public static final int VIEW_TYPE_WEEK = 1;
    public static final int VIEW_TYPE_ACTIVITY = 2;
    public static final int VIEW_TYPE_BIRTHDAY = 3;
    public static final int VIEW_TYPE_UPDATE = 4;
    public static final int VIEW_TYPE_SERVICE = 5;
    public static final int VIEW_TYPE_GAME = 6;
    public static final int VIEW_TYPE_FESTIVAL = 7;
    /**
     * Set from the XML attribute in the attribute constructor; the one-argument constructor leaves
     * it at 0.
     */
    public int viewType = 0;
    private GuideDownloadAppDialogFragment downloadDialog;
    /**
     * Read only in the upgrade click branch, for its VIP level.
     */
    private VipInfoEntity entity;

    public VipTermsInfoItemView(Context context) {
        super(context);
    }

    /**
     * Needs initViews to have run by the time super returns, because setData and setEnableStatus
     * use the views it finds.
     */
    public VipTermsInfoItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute id is looked up under Config.getPackageName(), while the styleable index
        // below is looked up under context.getPackageName().
        int[] attr = {context.getResources().getIdentifier("viewTypeGuaimao", "attr", Config.getPackageName())};
        TypedArray ta = context.obtainStyledAttributes(attrs, attr);
        int styleableId = context.getResources().getIdentifier("UserCenterTabItemViewType_viewTypeGuaimao", "styleable", context.getPackageName());
        // Falls back to 0 when the attribute is absent. 0 matches no case in setData, so the
        // layout's own icon and texts remain.
        viewType = ta.getInt(styleableId, 0);
        // TypedArray instances are pooled and must be recycled once they have been read.
        ta.recycle();
        setData(viewType);
        // The icon starts disabled and this view becomes its own click listener; clicks still do
        // nothing until setTips is called.
        setEnableStatus(false);
        setOnClickListener(this);
    }

    private void setData(int type) {
        switch (type) {
            case VIEW_TYPE_WEEK:
                // getDrawableByName resolves the icon by resource name. Each case also sets the
                // exact name text that onClick compares against later.
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_week")));
                name_TV.setText("VIP周礼包");
                description_TV.setText("VIP会员每周都可以领取官方为您准备的VIP周礼包");
                break;
            case VIEW_TYPE_ACTIVITY:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_activity")));
                name_TV.setText("VIP专属活动");
                description_TV.setText("官方会不定期举行VIP活动，更多优惠活动等你参与");
                break;
            case VIEW_TYPE_BIRTHDAY:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_birthday")));
                name_TV.setText("VIP生日专享");
                description_TV.setText("每年生日，您都会收到一份来自官方精心准备的生日礼物，需要在app上完善个人信息");
                break;
            case VIEW_TYPE_UPDATE:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_update")));
                name_TV.setText("VIP升级礼包");
                description_TV.setText("每当您晋升VIP更高等级时，可获取一份升级礼包");
                break;
            case VIEW_TYPE_SERVICE:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_service")));
                name_TV.setText("VIP专属客服");
                description_TV.setText("APP在线客服，V3以上可联系专属客服，V9以上会员可享受客服总监的服务");
                break;
            case VIEW_TYPE_GAME:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_game")));
                name_TV.setText("VIP游戏专享");
                description_TV.setText("官方将部分价值较高的游戏礼包优先提供给VIP会员享有");
                break;
            case VIEW_TYPE_FESTIVAL:
                icon_IV.setImageDrawable(mContext.getResources().getDrawable(getDrawableByName("sel_vip_term_item_icon_guaimao_festival")));
                name_TV.setText("VIP节日礼包");
                  description_TV.setText("每逢法定节假日时，VIP会员即可有机会领取节日礼包");
                break;
        }
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_vip_term_item_info_guaimao"), this);
        icon_IV = contentView.findViewById(getIdByName("iv_vip_info_list_member_week_gift_item_icon_guaimao"));
        name_TV = contentView.findViewById(getIdByName("tv_vip_info_list_member_name_guaimao"));
        tips_TV = contentView.findViewById(getIdByName("tv_vip_info_list_member_gift_count_tips_guaimao"));
        description_TV = contentView.findViewById(getIdByName("tv_vip_info_list_member_description_guaimao"));
    }


    public void setTips(String tip) {
        // Making tips_TV visible is what enables onClick; nothing in this view hides it again.
        tips_TV.setText(tip);
        tips_TV.setVisibility(View.VISIBLE);
    }

    public void setEntity(VipInfoEntity entity) {
        this.entity = entity;
    }

    public void setEnableStatus(boolean isEnable) {
        // Only the icon's enabled state changes; click handling on the item does not depend on it.
        icon_IV.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        // The visibility of the tips text is the gate: without setTips, every click is ignored.
        if (tips_TV.getVisibility() == View.VISIBLE) {
            // Compared against the literal names set in setData, so renaming one there also
            // requires changing it here.
            if (name_TV.getText().toString().equals("VIP周礼包")) {
                if (GlobalUtil.hasInstallGMApp()) {
                    GlobalUtil.goToAppVipWeekGift(mContext);
                } else {
                    showDownloadDialog();
                }
            } else if (name_TV.getText().toString().equals("VIP升级礼包")) {
                if (GlobalUtil.hasInstallGMApp()) {
                    // setEntity must have been called first; with a null entity this line fails.
                    GlobalUtil.goToAppVipUpdateGift(mContext, entity.getVip_level());
                } else {
                    showDownloadDialog();
                }
            } else if (name_TV.getText().toString().equals("VIP专属活动")) {
                // The activity entry needs no app and only asks listeners to open the activity
                // list.
                notifyOpenAnotherFragment("");
            }
        }

    }

    private void notifyOpenAnotherFragment(String msg) {
        Intent intent = new Intent();
        // The broadcast carries only its action, with no extras.
        intent.setAction("bc_for_vip_info_list_open_activity_list");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new GuideDownloadAppDialogFragment();
        }
        // The cast requires an Activity context; the dialog instance is created once and reused
        // across clicks.
        downloadDialog.show(((Activity) mContext).getFragmentManager(), "download_guaimao_app");
    }
}
