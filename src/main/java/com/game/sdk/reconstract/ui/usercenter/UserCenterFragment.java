/*
 * Builds and runs the user-center screen. It inflates a layout whose view ids and drawables are
 * looked up by name, fills it from UserModel's current user, and sends each tap to an activity, a
 * fragment, a logout or customer service. onCreate starts a one-second loop that shows the masked
 * ID number and requests recommendation entries: one entry is shown statically, while several
 * rotate every five seconds on a Timer whose task switches back to the UI thread. Every onResume
 * requests unread counts and VIP tips. The presenter's activity list is fetched on the first
 * resume and again each time the fragment is shown after being hidden. onDestroy stops the handler
 * loop and the timer.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.listeners.UserCenterListener;
import com.game.sdk.reconstract.listeners.UserCenterManager;
import com.game.sdk.reconstract.manager.AiHelpManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.RecommendInfoEntity;
import com.game.sdk.reconstract.model.RequestNewEntity;
import com.game.sdk.reconstract.model.RequestNewResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserCenterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.CenterSecurityHintActivity;
import com.game.sdk.reconstract.ui.CouponListFragment;
import com.game.sdk.reconstract.ui.GiftListFragment;
import com.game.sdk.reconstract.ui.IsBindedIdCardActivity;
import com.game.sdk.reconstract.ui.MessageListFragment;
import com.game.sdk.reconstract.ui.NewActActivity;
import com.game.sdk.reconstract.ui.NewCouponActivity;
import com.game.sdk.reconstract.ui.NewGiftActivity;
import com.game.sdk.reconstract.ui.NewH5Activity;
import com.game.sdk.reconstract.ui.NewKFH5Fragment;
import com.game.sdk.reconstract.ui.NewMessageActivity;
import com.game.sdk.reconstract.ui.NewUserCenterDetailActivity;
import com.game.sdk.reconstract.ui.NewVipCenterActivity;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.ui.UserCenterActivityListFragment;
import com.game.sdk.reconstract.ui.VipCustomerActivity;
import com.game.sdk.reconstract.ui.VipGiftListFragment;
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.qq.e.comm.util.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, handles clicks for every entry row itself, and receives
 * dialog-button callbacks, which it leaves empty.
 */
public class UserCenterFragment extends UserBaseFragment implements FragmentChangeListener,
        IUserCenterView,
        View.OnClickListener,
        DialogGeneralButtonClickListener {
    // views
    private RelativeLayout whole_RL;
    private RelativeLayout close_RL;
    private RelativeLayout userinfo_RL;
    private RelativeLayout title_RL;
    private LinearLayout verify_LL;
    private LinearLayout gift_LL;
    private LinearLayout news_LL;
    private LinearLayout activity_LL;
    private LinearLayout vip_LL;
    private LinearLayout kf_LL;
    private LinearLayout vippro_LL;
    private LinearLayout coupon_LL;
    private LinearLayout recommend_LL;
    private LinearLayout subtitle_LL;
    //用户中心社区入口
    private LinearLayout llCommunity;
    private TextView isVerified_TV;
    private TextView userinfo_TV;
    private TextView version_TV;
    private TextView recommendName_TV;
    private TextView recommendDescription_TV;
    private TextView recommendDetail_TV;
    private TextView intro_TV;//直接介绍
    private ImageView avatar_IV;
    private ImageView news_IV;
    private ImageView activity_IV;
    private ImageView gift_IV;
    private ImageView recommendIcon_IV;
    private ImageView verifyicon_IV;
    private ImageView gifticon_IV;
    private ImageView newsicon_IV;
    private ImageView activityicon_IV;
    private ImageView vipicon_IV;
    private ImageView kficon_IV;
    private ImageView vipproicon_IV;
    private ImageView couponicon_IV;
    private ImageView title_logo_IV;
    private ImageView kf_IV;
    private Button switch_bt;
    private Button info_bt;
    private View bottom_VW;
    // listener
    private UserCenterListener listener;
    private MainContentItemListener jumper;
    private UserCenterPresenter presenter;

    /**
     * Created on the thread that builds the fragment. It runs mRunnable's one-second repost loop,
     * and onDestroy clears all of its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so it is shared by every instance. It is read only in setNews, as the context passed
     * to FloatWindow.getInstance.
     */
    private static Activity mContext;
    /**
     * Static account classification set in initData: 1 when the user has a phone or a bound WeChat
     * account, 2 when neither. It stays 0 until the first onResume and decides what the
     * switch-account button does.
     */
    private static int VIEW_TYPE = 0;
    /**
     * Index of the next recommendation to show in the carousel. The timer thread resets it to 0
     * once it passes the last entry, and the UI-thread runnable increments it after each display.
     */
    private int position = 0;
    //推荐位轮播的计时器，界面销毁时停止
    private Timer timer;

    //用户信息编辑入口
    private LinearLayout llEditInfo;

    /**
     * True until the presenter's activity list has been requested once. onResume fetches only
     * while it is true, and onHiddenChanged fetches only after it is false, so the two never both
     * fetch for the same showing.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the opening of the user center before any setup runs.
        logMyClickEvent("click_personalCenter");
        presenter = new UserCenterPresenter(this);

        // Registered with the listeners-package UserCenterManager, so a close triggered elsewhere
        // finishes the host activity and logs the same event as closeUserCenter.
        listener = new UserCenterListener() {
            @Override
            public void onClosed() {
                logMyClickEvent("hidden_button_click");
                baseActivity.finish();
            }
        };
        UserCenterManager.setUserCallback(listener);
        // Starts the verification-label loop, which reposts itself every second until onDestroy
        // removes all callbacks.
        mHandler.post(mRunnable);
        // A null entity or a failed request makes both the recommendation row and its detail text
        // INVISIBLE, so their space is kept. Otherwise setRecommend chooses between a static and a
        // rotating display.
        com.game.sdk.reconstract.manager.UserCenterManager.requestRecommendInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                final RecommendInfoEntity entity = (RecommendInfoEntity) data;
                if (entity == null) {
                    recommend_LL.setVisibility(View.INVISIBLE);
                    recommendDetail_TV.setVisibility(View.INVISIBLE);
                } else {
                    setRecommend(entity);
                }
            }

            @Override
            public void onFail(String msg) {
                recommend_LL.setVisibility(View.INVISIBLE);
                recommendDetail_TV.setVisibility(View.INVISIBLE);
                super.onFail(msg);
            }
        });
    }

    /**
     * When the user has an ID number, the label shows its first three characters, three asterisks
     * and its last character, so "ABCDEFG" becomes "(已认证:ABC***G)". The runnable reschedules
     * itself every 1000 ms whether or not it set the label, so a verification completed on another
     * screen appears within about a second.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(UserModel.getInstance().getUser().idNo)) {
                isVerified_TV.setVisibility(View.VISIBLE);
                isVerified_TV.setText("(已认证:" + UserModel.getInstance().getUser().idNo.substring(0, 3) +
                        "***" + UserModel.getInstance().getUser().idNo.substring(UserModel.getInstance().getUser().idNo.length() - 1) + ")");
            }
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name. Passing a null parent means the
        // root's layout params are not taken from the container.
        View view = inflater.inflate(getLayoutByName("fragment_new_user_center_ysy"), null, false);
        info_bt = (Button) view.findViewById(getIdByName("bt_user_info_gm"));
        whole_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_whole"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_close_gm"));
        userinfo_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_info_gm"));
        verify_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_name_verify"));
        gift_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_game_gift"));
        news_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_news"));
        activity_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity"));
        vip_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_vip"));
        vippro_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_call_vipkf"));
        kf_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_call_kf"));
        coupon_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_coupon"));
        isVerified_TV = (TextView) view.findViewById(getIdByName("tv_user_center_is_verified"));
        userinfo_TV = (TextView) view.findViewById(getIdByName("tv_user_info_name_gm"));
        avatar_IV = (ImageView) view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        news_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_news_hint"));
        version_TV = (TextView) view.findViewById(getIdByName("view_usercenter_version_code"));
        switch_bt = (Button) view.findViewById(getIdByName("user_center_change_account"));
        activity_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity_hint"));
        gift_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_gifts_hint"));
        bottom_VW = (View) view.findViewById(getIdByName("view_usercenter_bottom_line"));
        recommend_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_recommend"));
        recommendName_TV = (TextView) view.findViewById(getIdByName("iv_user_center_recommend_name"));
        recommendDescription_TV = (TextView) view.findViewById(getIdByName("iv_user_center_recommend_describe"));
        recommendIcon_IV = (ImageView) view.findViewById(getIdByName("tv_user_center_recommend_icon"));
        recommendDetail_TV = (TextView) view.findViewById(getIdByName("tv_user_center_recommend_detail"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));
        subtitle_LL = (LinearLayout) view.findViewById(getIdByName("ll_subtitle_gm"));
        verifyicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_name_verify"));
        gifticon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_game_gift"));
        newsicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_news"));
        activityicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity"));
        vipicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_vip"));
        kficon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_call_kf"));
        couponicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_coupon"));
        vipproicon_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_call_vipkf"));
        llEditInfo = (LinearLayout) view.findViewById(getIdByName("user_center_ll_edit_info"));
        llCommunity = (LinearLayout) view.findViewById(getIdByName("ll_user_center_community"));
        intro_TV = (TextView) view.findViewById(getIdByName("tv_user_info_name_intro"));
        title_logo_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_title_logo"));
        kf_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_kf_hint"));
        //判断渠道更改UI
        if (PluginDataUtils.getInstance().isWsyRed()) {
            isVerified_TV.setTextColor(0xffff5757);
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
            subtitle_LL.setBackgroundResource(Config.getDrawableByName("bg_usercenter_usrinfo_red"));
            verifyicon_IV.setImageResource(Config.getDrawableByName("ic_new_verify_red"));
            gifticon_IV.setImageResource(Config.getDrawableByName("ic_new_gift_red"));
            newsicon_IV.setImageResource(Config.getDrawableByName("ic_new_news_red"));
            activityicon_IV.setImageResource(Config.getDrawableByName("ic_new_activity_red"));
            vipicon_IV.setImageResource(Config.getDrawableByName("ic_new_vip_red"));
            kficon_IV.setImageResource(Config.getDrawableByName("ic_new_customer_red"));
            couponicon_IV.setImageResource(Config.getDrawableByName("ic_new_activity_red"));
            vipproicon_IV.setImageResource(Config.getDrawableByName("ic_new_vipcustomer_red"));
            switch_bt.setTextColor(0xffff5757);
        }
        // The null check lets a layout without a title logo view pass through without error.
        if (PluginDataUtils.getInstance().isWsy()) {
            if (title_logo_IV != null) {
                title_logo_IV.setVisibility(View.GONE);
            }
        }
        //社区入口开关
        boolean isOpenCommunity = Config.isSwitch_community();
        if (!isOpenCommunity) {
            llCommunity.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills in the name, avatar, intro and version before any click listener is attached.
        setData(UserModel.getInstance().getUser());
        close_RL.setOnClickListener(this);
        userinfo_RL.setOnClickListener(this);
        verify_LL.setOnClickListener(this);
        gift_LL.setOnClickListener(this);
        news_LL.setOnClickListener(this);
        activity_LL.setOnClickListener(this);
        vip_LL.setOnClickListener(this);
        vippro_LL.setOnClickListener(this);
        kf_LL.setOnClickListener(this);
        coupon_LL.setOnClickListener(this);
        switch_bt.setOnClickListener(this);
        llEditInfo.setOnClickListener(this);
        llCommunity.setOnClickListener(this);
        // When ConfigManager's isSwitch_account flag is true, the switch-account button is hidden.
        if (ConfigManager.getInstance().isSwitch_account()) {
            switch_bt.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume. It refreshes the user through UserPresenter, classifies the account
     * for the switch button, and fires two requests whose callbacks update the badges and the VIP
     * row.
     */
    private void initData() {
        UserPresenter.getUser();
        VIEW_TYPE = 1;
        // Example: a user with an empty phone and no WeChat binding gets 2, so tapping switch
        // account opens the security hint instead of logging out.
        if ((UserModel.getInstance().getUser().getPhone() == null ||
                UserModel.getInstance().getUser().getPhone().isEmpty()) &&
                !UserModel.getInstance().isBindWechat()) {
            VIEW_TYPE = 2;
        }

        com.game.sdk.reconstract.manager.UserCenterManager.requestNewStatus(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                RequestNewResult entity = (RequestNewResult) data;
                // Badges change only when the response carries counts. A failed request leaves
                // them as they were.
                if (entity.count != null)
                    setNews(entity.count);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        //获取提示信息，VIP等级达到6时显示专属客服
        com.game.sdk.reconstract.manager.UserCenterManager.requestGetTipsInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                CountTipsEntity entity = (CountTipsEntity) data;
                // Level 6 or higher shows the row and the bottom line. Lower levels never hide
                // them here, so the layout's initial visibility stays in effect.
                if (entity.vip_level >= 6) {
                    vippro_LL.setVisibility(View.VISIBLE);
                    bottom_VW.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }


    /**
     * Picks by entry count. Exactly one entry is shown with a click that opens its link, zero
     * entries hide the row and detail text, and two or more start the carousel through doTimeTask.
     */
    private void setRecommend(final RecommendInfoEntity entity) {
        if (entity.result.size() == 1) {
            HttpProxy.displayImage(Platform.getInstance().getContext(), entity.result.get(0).getIcon(), recommendIcon_IV);
            recommendName_TV.setText(entity.result.get(0).getName());
            recommendDescription_TV.setText(entity.result.get(0).getDescription());
            recommend_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click logs the game id and item id as a JSON string and then opens the
                    // link with an ACTION_VIEW intent. A JSONException is only printed, so the
                    // event is still sent with whatever fields were put.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game_id", Config.getGameId());
                        jsonObject.put("item_id", entity.result.get(0).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    logMyClickEvent("click_recommend", jsonObject.toString());
                    Uri uri = Uri.parse(entity.result.get(0).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        } else if (entity.result.size() == 0) {
            recommend_LL.setVisibility(View.INVISIBLE);
            recommendDetail_TV.setVisibility(View.INVISIBLE);
        } else {
            doTimeTask(entity);
        }
    }

    /**
     * Runs the task at once and then every 5000 ms on the Timer's background thread. The wrap
     * check runs on that thread, while the display and the increment run on the UI thread. Example
     * with 3 entries: ticks show 0, 1 and 2, then position 3 is greater than 2 and resets to 0.
     */
    private void doTimeTask(final RecommendInfoEntity entity) {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (position > entity.result.size() - 1) {
                    position = 0;
                }
                // Skips the UI update while the fragment has no activity. The timer keeps ticking
                // until onDestroy cancels it.
                if (UserCenterFragment.this.getActivity() != null) {
                    UserCenterFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpProxy.displayImage(Platform.getInstance().getContext(),
                                    entity.result.get(position).getIcon(),
                                    recommendIcon_IV);
                            recommendName_TV.setText(entity.result.get(position).getName());
                            recommendDescription_TV.setText(entity.result.get(position).getDescription());

                            // Copying the link and id into finals makes the click open the entry
                            // shown at that moment, even after position has moved on.
                            final String url = entity.result.get(position).getLink();
                            final String id = entity.result.get(position).getId();
                            recommend_LL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("game_id", Config.getGameId());
                                        jsonObject.put("item_id", id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    logMyClickEvent("click_recommend", jsonObject.toString());
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                            position++;
                        }
                    });
                }
            }
        };
        // A delay of 0 shows the first entry without waiting five seconds.
        timer.schedule(timerTask, 0, 5000);
    }

    /**
     * The customer-service badge follows AiHelpManager.AiHelpNewMessage. Each count above 0 shows
     * its badge and exactly 0 hides it, while a negative count leaves it unchanged. The float
     * window's red dot is hidden only when the three counts sum to 0 and there is no
     * customer-service message, so news=0, activity=0, gifts=2 keeps the dot.
     */
    public void setNews(RequestNewEntity count) {
        if (AiHelpManager.AiHelpNewMessage) {
            kf_IV.setVisibility(View.VISIBLE);
        } else {
            kf_IV.setVisibility(View.INVISIBLE);
        }
        if (count.news > 0) {
            news_IV.setVisibility(View.VISIBLE);
        }
        if (count.news == 0) {
            news_IV.setVisibility(View.INVISIBLE);
        }
        if (count.activity > 0) {
            activity_IV.setVisibility(View.VISIBLE);
        }
        if (count.activity == 0) {
            activity_IV.setVisibility(View.INVISIBLE);
        }
        if (count.gifts > 0) {
            gift_IV.setVisibility(View.VISIBLE);
        }
        if (count.gifts == 0) {
            gift_IV.setVisibility(View.INVISIBLE);
        }
        if (count.gifts + count.activity + count.news == 0 && !AiHelpManager.AiHelpNewMessage) {
            FloatWindow.getInstance(mContext).hideRedDot();
        }
    }

    /**
     * The avatar comes from the passed user, but the name and intro are read from UserModel's
     * current user. The name falls back in order: social_name, then phone, then nickname. For
     * example, an empty social_name and a non-empty phone display the phone.
     */
    public void setData(User user) {
        if (!TextUtils.isEmpty(user.face))
            HttpProxy.displayImage(baseActivity, user.face, avatar_IV);
        String socilName = UserModel.getInstance().getUser().social_name;
        String phone = UserModel.getInstance().getUser().phone;
        String nickName = UserModel.getInstance().getUser().nickname;
        if (!StringUtil.isEmpty(socilName)) {
            userinfo_TV.setText(socilName);
        } else {
            if (!StringUtil.isEmpty(phone)) {
                userinfo_TV.setText(phone);
            } else {
                userinfo_TV.setText(nickName);
            }
        }
        String intro = UserModel.getInstance().getUser().intro;
        // An empty intro shows the fixed placeholder text. The version label is the SDK version
        // prefixed with "v".
        intro_TV.setText(StringUtil.isEmpty(intro) ? "没什么好介绍的" : intro);
        version_TV.setText("v" + Config.getSDKVersion());
    }

    @Override
    public void onRefreshUserInfo(User user) {
        super.onRefreshUserInfo(user);
        setData(user);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible it reloads user info, and if nobody is logged in
        // it shows a toast and goes to login. The activity list is refetched only when a first
        // fetch has already happened.
        if (!hidden) {
            refreshUserInfo();
            if (!UserPresenter.isLogin()) {
                GlobalUtil.shortToast("亲，您还没登录呢~");
                goToLogin();
            }
            if (!isFirstIn) {
                refreshAllData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        refreshUserInfo();
        // Clears the "gm_user_has_enter_kf_fragment" preference on every resume.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        if (isFirstIn) {
            refreshAllData();
        }
    }

    private void refreshAllData() {
        // isFirstIn is cleared only when a presenter exists, so a call with no presenter leaves
        // the first fetch pending.
        if (presenter != null) {
            presenter.getUserActivityList();
            isFirstIn = false;
        }
    }

    /**
     * IUserCenterView implementations.
     */

    @Override
    public void goToActivityListFragment() {
        goToActivityList();
    }

    @Override
    public void goToActivityDetailFragment() {

    }

    @Override
    public void closeUserCenter() {
        logMyClickEvent("hidden_button_click");
        // Same effect as the registered listener's onClosed: it logs the hide event and finishes
        // the host activity.
        baseActivity.finish();
    }

    @Override
    public void goToLogin() {
        // Logs the change-account event even when reached from onHiddenChanged because no user is
        // logged in. If the platform asks for the login view, that fragment replaces this one with
        // no way back; otherwise the activity is finished.
        logMyClickEvent("change_account_click");
        if (Platform.getInstance().isShouldShowLoginView()) {
            NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragmentCantGoBack(newLoginHasAccount);
        } else {
            finishActivity();
        }
    }

    @Override
    public void goToCouponListFragment() {
        logMyClickEvent("click_coupon");
        CouponListFragment couponListFragment =
                CouponListFragment.getFragmentByName(baseActivity, CouponListFragment.class);
        redirectReplaceFragment(couponListFragment);
    }


    @Override
    public void onMessageTabClick() {
        if (presenter != null) {
            // Reloads the account info through the presenter when a presenter exists.
            presenter.getUserAccountInfo();
        }
    }

    @Override
    public void goToGiftListFragment() {
        logMyClickEvent("click_gamePackage");
        GiftListFragment giftListFragment =
                GiftListFragment.getFragmentByName(baseActivity, GiftListFragment.class);
        redirectReplaceFragment(giftListFragment);
    }

    @Override
    public void goToMessageFragment() {
        logMyClickEvent("click_news");
        MessageListFragment messageListFragment = MessageListFragment.getFragmentByName(baseActivity, MessageListFragment.class);
        redirectReplaceFragment(messageListFragment);
    }

    @Override
    public void goToCSFragment() {
        logMyClickEvent("click_CS");
        NewKFH5Fragment newKFH5Fragment =
                NewKFH5Fragment.getFragmentByName(getActivity(), NewKFH5Fragment.class);
        // Builds the customer-service fragment from getActivity() rather than baseActivity.
        redirectReplaceFragment(newKFH5Fragment);
    }

    @Override
    public void onDownloadButtonClick() {
        logMyClickEvent("download_button_click");
    }

    @Override
    public void onIdButtonClick() {
        logMyClickEvent("click_certification");
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * generate a user activity list fragment.
     */
    private void goToActivityList() {
        logMyClickEvent("click_gameActivity");
        UserCenterActivityListFragment activityFragment =
                UserCenterActivityListFragment.getFragmentByName(baseActivity, UserCenterActivityListFragment.class);
        // Opens the activity list fragment through the same replace navigation that
        // goToCouponListFragment uses.
        redirectReplaceFragment(activityFragment);
    }


    @Override
    public void onLoadAccountInfoResult(boolean isSuccess, User user) {

    }

    @Override
    public void onLoadActivityListResult(List<ActivityItemEntity> list) {

    }

    @Override
    public void onLoadCountTipsInfo(CountTipsEntity entity) {

    }

    @Override
    public String[] listReceiveActions() {
        // The actions this fragment subscribes to. onMessageReceive maps the coupon, gift and
        // VIP-gift actions to navigation and the phone-bound action to an account-info reload. The
        // remaining listed actions reach only the superclass handler.
        return new String[]{"bc_intent_go_to_coupon_list",
                "bc_has_bound_a_phone",
                "bc_intent_go_to_bind_phone",
                "bc_intent_go_to_gift_list",
                "bc_intent_go_to_account_view",
                "bc_intent_go_to_vip_gift_list"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_intent_go_to_coupon_list".equals(action)) {
            goToCouponListFragment();
        }
        if ("bc_has_bound_a_phone".equals(action)) {
            // Reloads account info once a phone has been bound, so the displayed data can pick up
            // the new phone.
            presenter.getUserAccountInfo();
        }
        if ("bc_intent_go_to_gift_list".equals(action)) {
            goToGiftListFragment();
        }
        if ("bc_intent_go_to_vip_gift_list".equals(action)) {
            goToVipGiftListFragment();
        }
    }

    private void goToVipGiftListFragment() {
        VipGiftListFragment vipGiftListFragment =
                VipGiftListFragment.getFragmentByName(baseActivity, VipGiftListFragment.class);
        // Unlike the other list fragments, this one is opened through redirectFragment.
        redirectFragment(vipGiftListFragment);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view's id against each row's id in turn. Most branches return after
        // starting their screen.
        if (v.getId() == close_RL.getId()) {
            finishActivity();
            return;
        }
        if (v.getId() == userinfo_RL.getId()) {
            Intent intent = new Intent(baseActivity, NewUserCenterDetailActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == verify_LL.getId()) {
            logMyClickEvent("click_certification");
            // Opens the binding screen when ID card info is still needed, and the already-bound
            // screen otherwise.
            if (UserModel.getInstance().isNeedBindIdCardInfo()) {
                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
        if (v.getId() == gift_LL.getId()) {
            logMyClickEvent("click_gamePackage");
            Thinking.trackWithSource("gift_view", "center");
            Intent intent = new Intent(baseActivity, NewGiftActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == news_LL.getId()) {
            logMyClickEvent("click_news");
            Thinking.trackWithSource("news_view", "center");
            Intent intent = new Intent(baseActivity, NewMessageActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == activity_LL.getId()) {
            logMyClickEvent("click_gameActivity");
            Thinking.track("event_view");
            Intent intent = new Intent(baseActivity, NewActActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == vippro_LL.getId()) {
            logMyClickEvent("click_exclusiveVIP");
            Intent intent = new Intent(baseActivity, VipCustomerActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == vip_LL.getId()) {
            logMyClickEvent("click_VIP");
            Thinking.trackWithSource("vip_view", "center");
            Intent intent = new Intent(baseActivity, NewVipCenterActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == coupon_LL.getId()) {
            logMyClickEvent("click_coupon");
            Thinking.trackWithSource("coupon_view", "center");
            Intent intent = new Intent(baseActivity, NewCouponActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == kf_LL.getId()) {
            logMyClickEvent("click_CS");
            Thinking.trackWithSource("open_cs", "center");
            // Opens customer service through Platform.openCustomer, not the NewKFH5Fragment that
            // goToCSFragment uses.
            Platform.getInstance().openCustomer(getActivity());
            return;
        }
        if (v.getId() == switch_bt.getId()) {
            Thinking.track("center_change_account");
            // VIEW_TYPE 2 (no phone and no WeChat) opens the security hint and leaves the account
            // logged in. Any other type destroys the float window, closes the user center, and
            // logs out through UserPresenter and then Platform. Both paths then mark the switch as
            // coming from the user center.
            if (VIEW_TYPE == 2) {
                Intent intent = new Intent(baseActivity, CenterSecurityHintActivity.class);
                startActivity(intent);
            } else {
                FloatWindow.destroy();
                closeUserCenter();
                UserPresenter.logoutAccount(baseActivity);
                Platform.getInstance().logout();
            }
            ConfigManager.getInstance().setSwitchFromUsercenter(true);
            return;
        }
        if (v.getId() == llEditInfo.getId()) {
            Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
            startActivity(intent);
            return;
        }
        if (v.getId() == llCommunity.getId()) {
            Intent intent = new Intent(baseActivity, NewH5Activity.class);
            String communityUrl = "";
            // Chooses the community page address by debug flag, asks the H5 activity to hide its
            // title, and starts it from baseActivity.
            if (Config.isDebug()) {
                communityUrl = "http://demo.gameportal.example/pages/community/#/";
            } else {
                communityUrl = "https://m.gameportal.example/pages/community/";
            }
            intent.putExtra("url", communityUrl);
            intent.putExtra("titleHide", true);
            baseActivity.startActivity(intent);
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the one-second verification loop and cancels the carousel timer. Without this,
        // both would keep running and touching this fragment's views after it is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

}
