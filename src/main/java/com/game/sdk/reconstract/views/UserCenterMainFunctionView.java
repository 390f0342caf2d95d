/*
 * Builds the user-center main function panel. It inflates the layout, wires the entry views to one
 * click handler that forwards to a MainContentItemListener set through setJumper, and shows or
 * hides notice dots from flags in SharedPreferencesUtil and GlobalUtil. Two animations keep state
 * here. yAnimator bobs the download icon endlessly until stopAnimator or detach. itemAnimator
 * bounces the gift, message or customer-service entry a few times when refreshTips finds pending
 * notices. The bounces return to the base Y offsets captured in initViews, so initViews must run
 * before refreshTips.
 */
package com.game.sdk.reconstract.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

/**
 * 用户中心主功能区占据的View的布局
 */
public class UserCenterMainFunctionView extends GMLinearLayout implements View.OnClickListener {

    /**
     * Entry containers; all of them except downloadAppContainer_RL get this view as their click
     * listener in initViews.
     */
    private RelativeLayout gift_RL;
    private RelativeLayout activity_RL;
    private RelativeLayout account_RL;
    private RelativeLayout cs_RL;
    private RelativeLayout message_RL;
    private RelativeLayout vip_RL;
    private RelativeLayout downloadAppContainer_RL;

    private TextView logout_TV;
    private TextView change_TV;
    private TextView bind_TV;
    private TextView idBind_TV;
    private DotView giftTips_DV;
    //活动提示
    private DotView activityTips_DV;
    //VIP提示
    private DotView vipTips_DV;
    //个人中心提示
    private DotView accountTips_DV;
    //消息提示
    private DotView messageTips_DV;
    //客服提示
    private DotView customer_DV;
    private ImageView downloadApp_TV;
    /**
     * Receives the click callbacks; while it is null, onClick drops every click.
     */
    private MainContentItemListener jumper;

    private ObjectAnimator leftTranslation;
    private ObjectAnimator rightTranslation;
    private ObjectAnimator topTranslation;
    private ObjectAnimator oriTranslation;
    private ObjectAnimator animator;
    private AnimatorSet animationSet;
    /**
     * Endless up-down animation of downloadApp_TV; null means it was never started or has been
     * stopped, and startAnimator then builds a new one.
     */
    private ObjectAnimator yAnimator;
    /**
     * Holds only the most recent entry bounce; playItemsAnimation reuses it for the same target
     * and replaces it for a different one.
     */
    private ObjectAnimator itemAnimator;
    /**
     * Translation Y of the gift, message and customer-service entries taken right after inflation;
     * every bounce starts and ends on these values.
     */
    private float giftY;
    private float messageY;
    private float customerY;

    public UserCenterMainFunctionView(Context context) {
        super(context);
    }

    public UserCenterMainFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Inflating with this as root attaches the layout, and getLayoutByName resolves it by
        // resource name.
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_functions"), this);
        // Resets this flag to false each time the panel's views are built.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        //礼包
        gift_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_gift"));
        // 福利活动
        activity_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_activity"));
        //个人中心
        account_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_account"));
        //客服
        cs_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_customer_service"));
        //消息列表
        message_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_message"));
        //VIP专属
        vip_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_vip"));
        //登出
        logout_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_logout"));
        //切换
        change_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_change"));
        //绑定
        bind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind"));
        idBind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind_id"));
        //下载APP
        downloadApp_TV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_main_function_download_app_guaimao"));

        giftTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_gift_new_tips"));
        customer_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        activityTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_function_activity_new_tips"));
        vipTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_vip_new_tips"));
        accountTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_new_tips"));
        messageTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_message_tips"));
        downloadAppContainer_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_download_app_container_guaimao"));

        gift_RL.setOnClickListener(this);
        activity_RL.setOnClickListener(this);
        account_RL.setOnClickListener(this);
        cs_RL.setOnClickListener(this);
        message_RL.setOnClickListener(this);
        vip_RL.setOnClickListener(this);
        logout_TV.setOnClickListener(this);
        change_TV.setOnClickListener(this);
        bind_TV.setOnClickListener(this);
        idBind_TV.setOnClickListener(this);
        downloadApp_TV.setOnClickListener(this);

        // Under isWsy() the VIP entry is removed from layout (GONE), so the remaining entries
        // close the gap.
        if (PluginDataUtils.getInstance().isWsy()) {
            vip_RL.setVisibility(View.GONE);
        }
        // Read after inflation and before any animation touches these views, so they hold the
        // resting positions.
        giftY = gift_RL.getTranslationY();
        messageY = message_RL.getTranslationY();
        customerY = cs_RL.getTranslationY();
        updateAppDownloadIcon();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 隐藏下载入口；未安装APP且非wsy渠道时启动下载按钮动画
     */
    public void updateAppDownloadIcon() {
        // The download container is always hidden here; the bobbing below still starts on
        // downloadApp_TV when the app is not installed and isWsy() is false.
        downloadAppContainer_RL.setVisibility(View.GONE);
        if (!GlobalUtil.hasInstallGMApp() && !PluginDataUtils.getInstance().isWsy()) {
            startAnimator();
        }
    }

    @Override
    public void onClick(View v) {
        if (jumper != null) {
            // Views are matched by resource id, and the first matching branch wins.
            if (v.getId() == gift_RL.getId()) {
                jumper.onGiftItemClick();
            } else if (v.getId() == activity_RL.getId()) {
                jumper.onActivityItemClick();
            } else if (v.getId() == account_RL.getId()) {
                jumper.onAccountItemClick();
            }  else if (v.getId() == message_RL.getId()) {
                jumper.onMessageItemClick();
            }else if (v.getId() == logout_TV.getId()) {
                jumper.onLogoutClick();
            } else if (v.getId() == change_TV.getId()) {
                jumper.onChangeAccount();
            } else if (v.getId() == cs_RL.getId()) {
                jumper.onCSItemClick();
            } else if (v.getId() == downloadApp_TV.getId()) {
                // A download click starts the download through GlobalUtil first, then notifies the
                // jumper.
                GlobalUtil.goToDownLoadGMApk();
                jumper.onDownloadItemClick();
            }
        }
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    public void showTips() {
        // Only the gift dot, using the same preference flag as refreshDotTips; INVISIBLE keeps the
        // dot's space in the layout.
        giftTips_DV.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setData() {
       
            // INVISIBLE rather than GONE keeps the switch-account text's space, so the row does
            // not shift when it is hidden.
            change_TV.setVisibility(Platform.getInstance().shouldHideLogout()?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * 根据标志位，逐一为操作项添加动画特效
     */
    public void refreshTips(CountTipsEntity entity) {
        // The entity only needs to be non-null; none of its fields are read here.
        if (entity != null) {
            // While the float icon coupon tips should show, none of the three bounces plays.
            if (!GlobalUtil.shouldShowFloatIconCouponSendTips()) {

                // The gift bounce needs all three: the current float tips type is the gift type,
                // the gift-updated flag is set, and the user has not entered the gift list yet.
                if ("float_tips_type_send_gift_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""))
                        && SharedPreferencesUtil.getBoolean("gm_user_gift_has_update", false)
                        && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_gift_list_view", false)) {
                    playItemsAnimation(gift_RL,giftY);
                }

                if ("float_tips_type_send_message_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""))
                        && GlobalUtil.shouldShowFloatMsgTips()
                        && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_message_list_fragment", false)) {
                    playItemsAnimation( message_RL,messageY);
                }

                // The customer-service bounce depends only on a positive unread count, whatever
                // the float tips type is. When several conditions hold, each call starts its own
                // bounce, and itemAnimator keeps only the last.
                if (SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0) {
                    playItemsAnimation(cs_RL,customerY);
                }
            }
        }
    }

    /**
     * 开启下载按钮上下浮动的动画
     */
    private void startAnimator() {
        // The baseline is read from bind_TV's translationY, not from downloadApp_TV's. With a
        // baseline of 0, the icon moves 0 → -30 → 0 px over 2000 ms.
        if (yAnimator == null) {
            float translationY = bind_TV.getTranslationY();
            float translationX = bind_TV.getTranslationX();
            yAnimator = ObjectAnimator.ofFloat(downloadApp_TV, "translationY", translationY, -30, translationY).setDuration(2000);
        }
        // Integer.MAX_VALUE repeats make it effectively endless, so stopAnimator or detach has to
        // end it.
        yAnimator.setRepeatCount(Integer.MAX_VALUE);
        yAnimator.start();
    }

    /**
     * 关闭通用动画效果
     */
    public void stopAnimator() {
        if (yAnimator != null) {
            // end() jumps to the final value, which is the baseline, so the icon comes to rest.
            // Clearing the field lets startAnimator rebuild it with a fresh baseline.
            yAnimator.end();
            yAnimator = null;
        }
    }

    /**
     * 停止Item以及动画
     */
    public void stopItemAnimator() {
        if (itemAnimator != null) {
            itemAnimator.end();
            itemAnimator = null;
        }
    }

    /**
     * 运动动画
     * @param targetView 执行动画的目标
     * @param oriY 目标View的原始Y坐标
     */

    private void playItemsAnimation(View targetView,float oriY) {

        // A new animator is built only for a new target; for the same target the existing one is
        // restarted.
        if(itemAnimator==null || itemAnimator.getTarget()!=targetView)
        {
            // -30 is an absolute translationY, not an offset. With oriY 0 the view rises 30 px and
            // comes back; with oriY 10 it travels 40 px each way.
            itemAnimator = ObjectAnimator.ofFloat(targetView, "translationY",oriY, -30, oriY).setDuration(1000);
        }
        // 3 repeats means 4 passes of 1000 ms, about 4000 ms in total, after which the bounce
        // stops by itself.
        itemAnimator.setRepeatCount(3);
        itemAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the endless download animation when the view leaves the window; the entry bounce
        // ends on its own after its repeats.
        stopAnimator();
    }

    public void refreshActivityTips(List<ActivityItemEntity> activityList) {
        // A null list and an empty list both hide the dot; a non-empty list shows it only when
        // GlobalUtil.shouldShowActivityDot() is true.
        if (activityList != null && !activityList.isEmpty()) {
            if (GlobalUtil.shouldShowActivityDot()) {
                activityTips_DV.setVisibility(View.VISIBLE);
            } else {
                activityTips_DV.setVisibility(View.INVISIBLE);
            }
        } else {
            activityTips_DV.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * entity must be non-null: has_new_msg is read without a check, unlike in refreshTips.
     */
    public void refreshDotTips(CountTipsEntity entity) {

        giftTips_DV.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? View.VISIBLE : View.INVISIBLE);
        vipTips_DV.setVisibility(GlobalUtil.shouldShowVipTips() ? View.VISIBLE : View.INVISIBLE);
        accountTips_DV.setVisibility(GlobalUtil.shouldShowAccountDot() ? View.VISIBLE : View.INVISIBLE);
        messageTips_DV.setVisibility(entity.has_new_msg ? View.VISIBLE : View.INVISIBLE);
        // The customer dot follows the same unread-count rule as the bounce in refreshTips.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * 客服点
     */

    public void refreshKFDotTips() {
        // Updates only the customer-service dot, for callers that have no CountTipsEntity.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
