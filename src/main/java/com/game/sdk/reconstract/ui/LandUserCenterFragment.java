/*
 * Runs a landscape user-center screen. It inflates one of two layouts based on a plugin flag, can
 * recolor it for a red theme, and sends taps on the entries to separate activities or to sibling
 * fragments. Data arrives on several paths: a handler loop that redraws the name and verification
 * label every second, three manager requests (recommendations, new-item counts, and tip info whose
 * VIP level reveals the VIP customer entry), and presenter calls whose result callbacks are empty
 * here. The loop started in onCreate and the request callbacks write view fields that onCreateView
 * assigns. onDestroy stops both the loop and the recommendation carousel timer.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.usercenter.UserCenterFragment;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every entry, as the IUserCenterView and
 * FragmentChangeListener target of navigation calls, and as the button listener of the quick-login
 * tips dialog.
 */
public class LandUserCenterFragment extends UserBaseFragment implements FragmentChangeListener, IUserCenterView, View.OnClickListener, DialogGeneralButtonClickListener{


    /**
     * View references are looked up by resource name in onCreateView and stay null until that has
     * run.
     */
    private RelativeLayout whole_RL;
    private RelativeLayout close_RL,userinfo_RL,title_RL;
    private LinearLayout verify_LL,gift_LL,news_LL,activity_LL,vip_LL,kf_LL,vippro_LL,coupon_LL,recommend_LL,subtitle_LL;
    private TextView isVerified_TV,userinfo_TV,version_TV,recommendName_TV,recommendDescription_TV,recommendDetail_TV;
    /**
     * The icon views below the hint images are touched only by the red-theme branch of
     * onCreateView.
     */
    private ImageView avatar_IV,news_IV,activity_IV,gift_IV,
        recommendIcon_IV,verifyicon_IV,gifticon_IV,newsicon_IV,activityicon_IV,vipicon_IV,kficon_IV,vipproicon_IV,couponicon_IV;
    private Button switch_bt;
    private View bottom_VW;

    /**
     * Static, so every instance shares it; setNews passes it to FloatWindow.getInstance.
     */
    private static Activity mContext;
    private MainContentItemListener jumper;
    private UserCenterPresenter presenter;
    private UserCenterListener listener;

    /**
     * Handler bound to the thread that builds the fragment; it carries the one-second refresh loop
     * in mRunnable.
     */
    private Handler mHandler = new Handler();

    /**
     * Static mode flag read by the switch-account button: initData sets 1 when the user has a
     * phone and 2 when not, and it is shared across instances.
     */
    private static int VIEW_TYPE = 0;
    /**
     * Stays true until refreshAllData runs with a presenter; onResume refreshes only while it is
     * true, and onHiddenChanged only once it is false.
     */
    private boolean isFirstIn = true;

    /**
     * On any configuration change this landscape screen swaps itself out for UserCenterFragment
     * instead of re-laying itself out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UserCenterFragment fragment = UserCenterFragment.getFragmentByName(getActivity(), UserCenterFragment.class);
        redirectReplaceFragment(fragment);
    }

    /**
     * Logs the entry click, creates the presenter, registers the close callback, starts the
     * refresh loop and requests recommendations, all before a view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMyClickEvent("click_personalCenter");
        presenter = new UserCenterPresenter(this);

        // A close through this callback logs the same event as closeUserCenter and finishes the
        // host activity.
        listener = new UserCenterListener() {
            @Override
            public void onClosed() {
                logMyClickEvent("hidden_button_click");
                baseActivity.finish();
            }
        };
        // The callback goes to UserCenterManager in the listeners package; the request calls below
        // use a different class of the same simple name in the manager package.
        UserCenterManager.setUserCallback(listener);
        // Queues the first run of the loop; each run schedules the next one itself.
        mHandler.post(mRunnable);

        com.game.sdk.reconstract.manager.UserCenterManager.requestRecommendInfo(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                final RecommendInfoEntity  entity = (RecommendInfoEntity)data;
                // The null test comes first so the short-circuit keeps a null entity from being
                // dereferenced; an empty list hides the row and its detail text.
                if(entity == null||entity.result.size() == 0){
                    recommend_LL.setVisibility(View.INVISIBLE);
                    recommendDetail_TV.setVisibility(View.INVISIBLE);
                }else {
                    // Only non-empty results reach setRecommend, which picks a static or a
                    // rotating display by list size.
                    LandUserCenterFragment.this.setRecommend(entity);

                }
             }

             @Override
             public void onFail(String msg) {
                 // A failed request hides the recommend row in the same way as an empty result.
                 recommend_LL.setVisibility(View.INVISIBLE);
                 recommendDetail_TV.setVisibility(View.INVISIBLE);
                 super.onFail(msg);
             }
         });
    }


    /**
     * Redraws the account label from UserModel every second, so changes made on other screens show
     * up here within about a second.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The test uses getPhone() but the display reads the phone field: a non-empty phone is
            // shown, otherwise the nickname.
            userinfo_TV.setText(TextUtils.isEmpty(UserModel.getInstance().getUser().getPhone())? UserModel.getInstance().getUser().nickname:UserModel.getInstance().getUser().phone);
            // The verification label is only ever made visible here, never hidden again by this
            // loop.
            if(!TextUtils.isEmpty(UserModel.getInstance().getUser().idNo)){
                isVerified_TV.setVisibility(View.VISIBLE);
                // The ID is masked as its first three characters, three stars and its last
                // character; for example "ABCDEFGH" is shown as "(已认证:ABC***H)".
                isVerified_TV.setText("(已认证:"+UserModel.getInstance().getUser().idNo.substring(0,3)+"***"+
                UserModel.getInstance().getUser().idNo.substring(UserModel.getInstance().getUser().idNo.length()-1)+")");

            }
            // Re-posts itself 1000 ms later, so the loop runs until onDestroy clears the handler.
            mHandler.postDelayed(mRunnable,1000);

        }
    };

    /**
     * Chooses the layout by the isWsy flag and resolves every view by name. The view is inflated
     * with a null parent and not attached, so the fragment machinery attaches it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if(PluginDataUtils.getInstance().isWsy()){
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_land1"),null,false);
        }else {
            view = inflater.inflate(getLayoutByName("fragment_new_user_center_ysy_land"),null,false);
        }

        whole_RL = view.findViewById(getIdByName("rl_user_center_whole"));
        close_RL = view.findViewById(getIdByName("rl_user_center_close_gm"));
        userinfo_RL = view.findViewById(getIdByName("rl_user_info_gm"));
        verify_LL = view.findViewById(getIdByName("ll_user_center_name_verify"));
        gift_LL = view.findViewById(getIdByName("ll_user_center_game_gift"));
        news_LL = view.findViewById(getIdByName("ll_user_center_news"));
        activity_LL = view.findViewById(getIdByName("ll_user_center_activity"));
        vip_LL = view.findViewById(getIdByName("ll_user_center_vip"));
        vippro_LL = view.findViewById(getIdByName("ll_user_center_call_vipkf"));
        kf_LL = view.findViewById(getIdByName("ll_user_center_call_kf"));
        coupon_LL = view.findViewById(getIdByName("ll_user_center_coupon"));
        isVerified_TV = view.findViewById(getIdByName("tv_user_center_is_verified"));
        userinfo_TV = view.findViewById(getIdByName("tv_user_info_name_gm"));
        version_TV = view.findViewById(getIdByName("view_usercenter_version_code"));
        avatar_IV = view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        news_IV = view.findViewById(getIdByName("iv_user_center_news_hint"));
        switch_bt = view.findViewById(getIdByName("user_center_change_account"));
        activity_IV = view.findViewById(getIdByName("iv_user_center_activity_hint"));
        gift_IV = view.findViewById(getIdByName("iv_user_center_gifts_hint"));
        bottom_VW = view.findViewById(getIdByName("view_usercenter_bottom_line"));
        recommend_LL = view.findViewById(getIdByName("ll_user_center_recommend"));
        recommendName_TV = view.findViewById(getIdByName("iv_user_center_recommend_name"));
        recommendDescription_TV = view.findViewById(getIdByName("iv_user_center_recommend_describe"));
        recommendIcon_IV = view.findViewById(getIdByName("tv_user_center_recommend_icon"));
        recommendDetail_TV = view.findViewById(getIdByName("tv_user_center_recommend_detail"));
        title_RL = view.findViewById(getIdByName("rl_title_gm"));
        subtitle_LL = view.findViewById(getIdByName("ll_subtitle_gm"));
        verifyicon_IV = view.findViewById(getIdByName("iv_user_center_name_verify"));
        gifticon_IV = view.findViewById(getIdByName("iv_user_center_game_gift"));
        newsicon_IV = view.findViewById(getIdByName("iv_user_center_news"));
        activityicon_IV = view.findViewById(getIdByName("iv_user_center_activity"));
        vipicon_IV = view.findViewById(getIdByName("iv_user_center_vip"));
        kficon_IV = view.findViewById(getIdByName("iv_user_center_call_kf"));
        couponicon_IV = view.findViewById(getIdByName("iv_user_center_coupon"));
        vipproicon_IV = view.findViewById(getIdByName("iv_user_center_call_vipkf"));
        // The red theme turns the verification text and the switch button to opaque ARGB
        // 0xFFFF5757, and swaps the title bar, subtitle bar and icon drawables for red variants.
        if(PluginDataUtils.getInstance().isWsyRed()){
            isVerified_TV.setTextColor(0xFFFF5757);
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
            subtitle_LL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_subbar_red_guaimao"));
            verifyicon_IV.setImageResource(Config.getDrawableByName("ic_new_verify_red"));
            gifticon_IV.setImageResource(Config.getDrawableByName("ic_new_gift_red"));
            newsicon_IV.setImageResource(Config.getDrawableByName("ic_new_news_red"));
            activityicon_IV.setImageResource(Config.getDrawableByName("ic_new_activity_red"));
            vipicon_IV.setImageResource(Config.getDrawableByName("ic_new_vip_red"));
            kficon_IV.setImageResource(Config.getDrawableByName("ic_new_customer_red"));
            couponicon_IV.setImageResource(Config.getDrawableByName("ic_new_activity_red"));
            vipproicon_IV.setImageResource(Config.getDrawableByName("ic_new_vipcustomer_red"));
            switch_bt.setTextColor(0xFFFF5757);
        }


        return view;
    }

    /**
     * Fills the avatar and version from the current user, then makes this fragment the click
     * handler for every entry.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // The switch-account button is removed from the layout when the config switch_account flag
        // is set.
        if(ConfigManager.getInstance().isSwitch_account()){
            switch_bt.setVisibility(View.GONE);
        }


    }

    /**
     * Runs on every resume, so the mode flag and the hint requests are refreshed each time the
     * screen comes back.
     */
    private void initData(){
        UserPresenter.getUser();

        // A null or empty phone gives mode 2 (the switch button opens a security hint); any other
        // phone gives mode 1 (the switch button logs out).
        VIEW_TYPE = 1;
        if(UserModel.getInstance().getUser().getPhone() == null || UserModel.getInstance().getUser().getPhone().isEmpty()){
            VIEW_TYPE = 2;
        }
        com.game.sdk.reconstract.manager.UserCenterManager.requestNewStatus(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                RequestNewResult entity = (RequestNewResult)data;
                // The hint dots change only when the response carries a count; without one they
                // keep their previous state.
                if(entity.count!= null){
                    setNews(entity.count);
                }

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        com.game.sdk.reconstract.manager.UserCenterManager.requestGetTipsInfo(new HttpRequestCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                CountTipsEntity entity = (CountTipsEntity)data;
                // A VIP level of 6 or more shows the VIP customer entry and the bottom line; lower
                // levels leave their visibility unchanged.
                if(entity.vip_level>=6){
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
     * Picks the display by result count: one item is shown once with a fixed click, none hides the
     * row, and two or more start the five-second carousel.
     */
    private void setRecommend(final RecommendInfoEntity entity) {
        if (entity.result.size() == 1){
            HttpProxy.displayImage(Platform.getInstance().getContext(),entity.result.get(0).getIcon(),recommendIcon_IV);
            recommendName_TV.setText(entity.result.get(0).getName());
            recommendDescription_TV.setText(entity.result.get(0).getDescription());
            // A click builds a JSON object with game_id and item_id, logs it as click_recommend,
            // then opens the item's link with ACTION_VIEW.
            recommend_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game_id", Config.getGameId());
                        jsonObject.put("item_id",entity.result.get(0).getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String s = jsonObject.toString();
                    LandUserCenterFragment.this.logMyClickEvent("click_recommend", s);
                    Uri uri = Uri.parse(entity.result.get(0).getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }else if(entity.result.size() ==0){
            recommend_LL.setVisibility(View.INVISIBLE);
            recommendDetail_TV.setVisibility(View.INVISIBLE);
        }else {
            doTimeTask(entity);

        }

    }

    /**
     * Index of the next carousel item to show; it is wrapped on the timer thread and advanced on
     * the UI thread after each display.
     */
    private int position = 0;
    //推荐位轮播的计时器，界面销毁时停止
    private Timer timer;
    /**
     * The Timer fires on its own background thread, first at once and then every 5000 ms. Each
     * tick moves the view updates onto the UI thread and skips them while the fragment has no
     * activity.
     */
    private void doTimeTask(final RecommendInfoEntity entity) {
        timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Wraps the index; with three items position goes 0, 1, 2, and then 3 > 2 resets
                // it to 0.
                if(position>entity.result.size()-1){

                    position =0;
                }
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpProxy.displayImage(Platform.getInstance().getContext(),entity.result.get(position).getIcon(),recommendIcon_IV);
                            recommendName_TV.setText(entity.result.get(position).getName());
                            recommendDescription_TV.setText(entity.result.get(position).getDescription());
                            // The link and id are copied into finals so a click opens the item
                            // shown at that moment, not whatever position holds later.
                            final String url = entity.result.get(position).getLink();
                            final String id = entity.result.get(position).getId();
                            recommend_LL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("game_id", Config.getGameId());
                                        jsonObject.put("item_id",id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String s = jsonObject.toString();
                                    LandUserCenterFragment.this.logMyClickEvent("click_recommend", s);
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                            // Advanced only after the item is shown, so the next tick displays the
                            // following one.
                            position++;
                        }
                    });

                }


            }
        },0,5000);
    }
//提醒
    public void setNews(RequestNewEntity count) {
        // A count above zero shows its dot and a count of zero hides it; a negative count leaves
        // that dot unchanged.
        if(count.news>0){
            news_IV.setVisibility(View.VISIBLE);
        }
        if(count.news == 0){
            news_IV.setVisibility(View.INVISIBLE);
        }
        if(count.activity>0){
            activity_IV.setVisibility(View.VISIBLE);
        }
        if(count.activity == 0){
            activity_IV.setVisibility(View.INVISIBLE);
        }
        if(count.gifts>0){
            gift_IV.setVisibility(View.VISIBLE);
        }
        if(count.gifts == 0){
            gift_IV.setVisibility(View.INVISIBLE);
        }
        // The floating window's red dot is cleared only when all three counts add up to 0 and
        // AiHelp has no new message; for example news 0, activity 0, gifts 0 with the flag false
        // hides it.
        if((count.gifts+count.activity+count.news) == 0 && (!AiHelpManager.AiHelpNewMessage)){
            FloatWindow.getInstance(mContext).hideRedDot();
        }
    }

    /**
     * The avatar loads only for a non-empty URL, so an empty one keeps the layout's default image;
     * the version label reads "v" followed by the SDK version.
     */
    public void setData(User user) {
        if (!TextUtils.isEmpty(user.getAvatarUrl())){
            HttpProxy.displayImage(user.getAvatarUrl(),avatar_IV);
        }
        version_TV.setText("v"+Config.getSDKVersion());

    }


    /**
     * Each time the fragment is shown again, a logged-out user gets a toast and is sent to login.
     * Once the first refresh has happened, all presenter data is reloaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(!UserPresenter.isLogin()){
                GlobalUtil.shortToast("亲，您还没登录呢~");
                goToLogin();
            }
            if(!isFirstIn){
                refreshAllData();
            }
        }
    }

    /**
     * Every resume runs initData and stores false under the kf-fragment preference key; the full
     * presenter refresh happens here only on the first entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        if (isFirstIn) {
            refreshAllData();
        }
    }

    /**
     * Asks the presenter for account info, tips and the activity list. The first-entry flag clears
     * only when a presenter exists, so a missing presenter leaves onResume retrying.
     */
    private void refreshAllData() {
        if (presenter != null) {
            presenter.getUserAccountInfo();
            presenter.getTipsInfo();
            presenter.getUserActivityList();
            isFirstIn = false;
        }
    }

    /**
     * Delegates to the private activity-list helper, which also logs the click.
     */
    @Override
    public void goToActivityListFragment() {
        goToActivityList();

    }

    @Override
    public void goToActivityDetailFragment() {

    }

    /**
     * 关闭
     */
    @Override
    public void closeUserCenter() {
        logMyClickEvent("hidden_button_click");
        baseActivity.finish();
    }
    /**
     * 登录
     */
    @Override
    public void goToLogin() {
        // Logs change_account_click even when reached from onHiddenChanged. It then shows the
        // login fragment with no way back, or finishes the activity when no login view should be
        // shown.
        logMyClickEvent("change_account_click");
        if (Platform.getInstance().isShouldShowLoginView()) {
            NewLoginHasAccount fragment = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragmentCantGoBack(fragment);
        } else {
            finishActivity();
        }
    }
    /**
     * 优惠券列表
     */
    @Override
    public void goToCouponListFragment() {
        logMyClickEvent("click_coupon");
        // Replaces this fragment with the coupon list.
        CouponListFragment fragment = CouponListFragment.getFragmentByName(baseActivity, CouponListFragment.class);
        redirectReplaceFragment(fragment);
    }
    /**
     * 消息
     */
    @Override
    public void onMessageTabClick() {
        // The message tab only reloads account info; it does not navigate.
        if (presenter != null) {
            presenter.getUserAccountInfo();
        }
    }
    /**
     * 礼包
     */
    @Override
    public void goToGiftListFragment() {
        logMyClickEvent("click_gamePackage");
        GiftListFragment fragment = GiftListFragment.getFragmentByName(baseActivity, GiftListFragment.class);
        redirectReplaceFragment(fragment);
    }
    /**
     * 新闻
     */
    @Override
    public void goToMessageFragment() {
        logMyClickEvent("click_news");
        MessageListFragment fragment = MessageListFragment.getFragmentByName(baseActivity, MessageListFragment.class);
        redirectReplaceFragment(fragment);
    }
    /**
     * 客服
     */
    @Override
    public void goToCSFragment() {
        logMyClickEvent("click_CS");
        // Resolves the customer-service fragment through getActivity() rather than baseActivity.
        NewKFH5Fragment fragment = NewKFH5Fragment.getFragmentByName(getActivity(), NewKFH5Fragment.class);
        redirectReplaceFragment(fragment);
    }

    @Override
    public void onDownloadButtonClick() {
        // Records the click only; nothing else happens on a download tap.
        logMyClickEvent("download_button_click");
    }

    /**
     * 实名认证
     */

    @Override
    public void onIdButtonClick() {
        // Records the certification click only; the verify entry's own navigation happens in
        // onClick.
        logMyClickEvent("click_certification");
    }
    /**
     * 活动列表
     */
    private void goToActivityList() {
        logMyClickEvent("click_gameActivity");
        UserCenterActivityListFragment fragment = UserCenterActivityListFragment.getFragmentByName(baseActivity, UserCenterActivityListFragment.class);
        redirectReplaceFragment(fragment);
    }

    /**
     * Matches the tapped view by comparing ids against each stored view; every branch returns
     * except the verify branch, after which the remaining comparisons still run.
     */
    @Override
    public void onClick(View v) {
        // Close finishes the activity without the hidden_button_click log that closeUserCenter
        // writes.
        if(v.getId() == close_RL.getId()){
            finishActivity();
            return;
        }
        if(v.getId() == userinfo_RL.getId()){
            Intent intent = new Intent(baseActivity,NewUserCenterDetailActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == verify_LL.getId()){
            logMyClickEvent("click_certification");
            // A user who still needs to bind an ID card goes to the bind screen; everyone else
            // sees the already-bound screen.
            if(UserModel.getInstance().isNeedBindIdCardInfo()){
                Intent intent = new Intent(baseActivity,BindIdCardActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(baseActivity,IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
        if(v.getId() == gift_LL.getId()){
            logMyClickEvent("click_gamePackage");
            Intent intent = new Intent(baseActivity,NewGiftActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == news_LL.getId()){
            logMyClickEvent("click_news");
            Intent intent = new Intent(baseActivity,NewMessageActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == activity_LL.getId()){
            logMyClickEvent("click_gameActivity");
            Intent intent = new Intent(baseActivity,NewActActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == vippro_LL.getId()){
            logMyClickEvent("click_exclusiveVIP");
            Intent intent = new Intent(baseActivity,VipCustomerActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == vip_LL.getId()){
            logMyClickEvent("click_VIP");
            Intent intent = new Intent(baseActivity,NewVipCenterActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == coupon_LL.getId()){
            logMyClickEvent("click_coupon");
            Intent intent = new Intent(baseActivity,NewCouponActivity.class);
            startActivity(intent);
            return;
        }
        if(v.getId() == kf_LL.getId()){
            logMyClickEvent("click_CS");
            // Customer service goes through Platform.doCustomService instead of the
            // NewKFH5Fragment route in goToCSFragment.
            Platform.getInstance().doCustomService(getActivity());
            return;
        }
        if(v.getId()==switch_bt.getId()){
            // Mode 2 (no phone on the account) opens the security hint. Otherwise the floating
            // window is destroyed, the center closed, and the account and platform logged out in
            // that order.
            if(VIEW_TYPE == 2){
                Intent intent = new Intent(baseActivity,CenterSecurityHintActivity.class);
                startActivity(intent);
            }else {
                FloatWindow.destroy();
                closeUserCenter();
                UserPresenter.logoutAccount(baseActivity);
                Platform.getInstance().logout();
            }
            // The from-user-center switch flag is set in both branches.
            ConfigManager.getInstance().setSwitchFromUsercenter(true);
            return;
        }

    }

    /**
     * The presenter's account result is not shown here; the label is drawn by the one-second loop
     * from UserModel.
     */
    @Override
    public void onLoadAccountInfoResult(boolean isSuccess, final User user) {

    }

    /**
     * Tip results from the presenter are ignored; the VIP entry is driven by the tips request in
     * initData.
     */
    @Override
    public void onLoadCountTipsInfo(final CountTipsEntity entity) {


    }

    @Override
    public void onLoadActivityListResult(List<ActivityItemEntity> list) {
        //活动列表获取
    }

    /**
     * Shows the quick-login tips dialog under the tag "quick_tips", with this fragment receiving
     * its onConfirm and onCancel.
     */
    private void showQuickLoginDialog() {
        QuickLoginTipsDialogFragment tipsDialogFragment = new QuickLoginTipsDialogFragment();
        tipsDialogFragment.setListener(this);
        tipsDialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
    }

    @Override
    public String[] listReceiveActions() {
        // Six actions are subscribed, but onMessageReceive acts on four; the bind-phone and
        // account-view actions reach only the superclass handler.
        return new String[]{"bc_intent_go_to_coupon_list", "bc_has_bound_a_phone",
                "bc_intent_go_to_bind_phone", "bc_intent_go_to_gift_list", "bc_intent_go_to_account_view", "bc_intent_go_to_vip_gift_list"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_intent_go_to_coupon_list".equals(action)) {
            goToCouponListFragment();
        } else if ("bc_has_bound_a_phone".equals(action)) {
            // Reloads account info after a phone is bound, relying on the presenter created in
            // onCreate.
            presenter.getUserAccountInfo();
        } else if ("bc_intent_go_to_gift_list".equals(action)) {
            goToGiftListFragment();
        } else if ("bc_intent_go_to_vip_gift_list".equals(action)) {
            goToVipGiftListFragment();
        }
    }

    /**
     * Opens the VIP gift list through redirectFragment rather than the replace variant used by the
     * other list screens.
     */
    private void goToVipGiftListFragment() {
        VipGiftListFragment fragment = VipGiftListFragment.getFragmentByName(baseActivity, VipGiftListFragment.class);
        redirectFragment(fragment);
    }


    /**
     * Confirming the quick-login dialog does nothing here.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        //登录取消
    }

    /**
     * Removes every pending handler callback (the null token matches all), which ends the
     * one-second loop. It also cancels the carousel timer, which exists only when two or more
     * recommendations arrived.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }
}
