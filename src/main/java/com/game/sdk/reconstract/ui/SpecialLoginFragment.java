/*
 * Shows the last stored user's phone or nickname next to a spinning loading image, then logs in
 * with that user's saved token when a three-second countdown ends, unless a user is already logged
 * in. If there is no last user, or the change-account view is tapped, the countdown is cancelled
 * and this fragment is replaced by NewLoginHasAccount, with a preference recording which path led
 * there. The countdown is the shared state: it starts when the view is created or shown again, and
 * it is cancelled on hide, on destroy and when leaving the page. LoginPresenter reports back
 * through loginSuccess, which closes the activity, or loginFail, which opens the login fragment.
 */
package com.game.sdk.reconstract.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 自动登录界面：倒计时结束后使用上次登录账号的token登录
 */
public class SpecialLoginFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = SpecialLoginFragment.class.getName();

    /**
     * hasAccount_TV holds the account label, and its text is read back and saved when the token
     * login fails.
     */
    public TextView hasAccount_TV, changeAccount_TV, createAccount_TV;

    private LoginPresenter loginPresenter;
    /**
     * The timer's onFinish is the only trigger of the automatic token login here, so cancelling it
     * before it finishes means no token login happens.
     */
    private TimeCount mTimeCount;
    /**
     * Read once in onCreate and may be null; onViewCreated redirects in that case before the timer
     * is started, which is what lets onFinish dereference it without a check.
     */
    private User mUserInfo;
    private ObjectAnimator rotateAnimator;
    private ImageView loadingimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // 3000 ms in total with 1000 ms ticks, so onFinish runs about three seconds after start().
        this.mTimeCount = new TimeCount(3000, 1000);
        mUserInfo = FileUserInfoManager.getInstance().getLastUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and the view ids are resolved by resource name through base-class helpers,
        // not through generated R constants.
        View view = inflater.inflate(getLayoutByName("fragment_new_special_login_select_view_gm"), null, false);

        hasAccount_TV = (TextView)view.findViewById(getIdByName("tv_special_login_by_already_count"));
        changeAccount_TV = (TextView)view.findViewById(getIdByName("tv_special_login_change_account"));
        loadingimg = (ImageView)view.findViewById(getIdByName("iv_my_progress_loading_guaimao"));

        // With the red theme flag set, the change-account view gets the red-cornered background;
        // otherwise it keeps the layout's own.
        if(PluginDataUtils.getInstance().isWsyRed()){
            changeAccount_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        changeAccount_TV.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUserInfo != null){
            ULogUtil.d(TAG, "last user info is not null, user phone:"+mUserInfo.phone
                    +"   user nickeName:"+mUserInfo.nickname);
            // The label prefers the phone, then the nickname, then fixed text, and any value
            // containing "null" counts as missing; for example phone "null" with nickname "abc"
            // shows "abc".
            if(!TextUtils.isEmpty(mUserInfo.phone) && !mUserInfo.phone.contains("null")){
                hasAccount_TV.setText(mUserInfo.phone);
            }else{
                if(!TextUtils.isEmpty(mUserInfo.nickname) && !mUserInfo.nickname.contains("null")){
                    hasAccount_TV.setText(mUserInfo.nickname);
                }else{
                    hasAccount_TV.setText("以已有账号登录");
                }
            }

            startPlayAnimator();

            ULogUtil.d(TAG, "mTimeCount is null ?? "+mTimeCount);
            // Recreated only if absent, so the same timer is reused; start() on a running timer
            // restarts the full three seconds.
            if (mTimeCount == null){
                mTimeCount = new TimeCount(3000, 1000);
            }
            mTimeCount.start();
        }else{
            ULogUtil.d(TAG, "there is no last user, start to gm_new_login entrance...");
            goToNewLoginHasAccount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "[onResume]");
        logMyPageName("outomatic_login_view", "0");

        // There is no view yet if onCreateView has not produced one, and then the key handling
        // below is skipped.
        if(getView() == null)return;

        // The root view must be focusable and focused, or it receives no key events for the
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the press and all other keys
                // return false and go on to other handlers.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onBackPressed() {
        ULogUtil.d(TAG, "onBackPressed..");
    }

    /**
     * 控制开启动画
     */
    private void startPlayAnimator(){
        //  初始化动画
        final Animation operatingAnim = AnimationUtils.loadAnimation(baseActivity,
                Config.getAnimByName("loading_tip_guaimao"));
        // 使用ImageView显示动画  创建匀速旋转动画
        final LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes the loaded animation rotate at constant speed, replacing any
        // interpolator the animation resource declares.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            loadingimg.startAnimation(operatingAnim);
        }
    }

    /**
     * A non-static inner class, so it reads this fragment's mUserInfo and loginPresenter when it
     * fires.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            ULogUtil.d(TAG, "isLogin:"+!UserModel.getInstance().isLogin() + "   userInfo token:"+mUserInfo.token);
            // If a user is already logged in or the saved token is empty, nothing happens when the
            // timer ends and the page stays as it is.
            if (!UserModel.getInstance().isLogin() && !TextUtils.isEmpty(mUserInfo.token)) {
                loginPresenter.loginByToken(mUserInfo.token);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ULogUtil.d(TAG, "mTimeCount onTick  "+millisUntilFinished);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logMyPageName("outomatic_login_view", "1");
    }

    @Override
    public void onDestroy() {
        //页面销毁，停止倒计时，不再用token登录
        if (mTimeCount != null) {
            // Cancelling before super.onDestroy stops onFinish from starting a login for a
            // destroyed fragment.
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        ULogUtil.d(TAG, "[onHiddenChanged] is hidden:"+hidden);
        // When hidden, the timer stops; when shown again, it restarts from the full three seconds
        // and the animation is started again.
        if (hidden){
            if (mTimeCount!=null){
                mTimeCount.cancel();
            }
        }else{
            if (mTimeCount == null){
                mTimeCount = new TimeCount(3000, 1000);
            }
            mTimeCount.start();
            startPlayAnimator();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == changeAccount_TV.getId()){
            // The logout flag is written before the redirect, so it is stored before the login
            // fragment is set up.
            SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
            goToNewLoginHasAccount();
        }
    }

    /**
     * 进入登录界面
     */
    private void goToNewLoginHasAccount(){
        ULogUtil.d(TAG, "[goToNewLoginHasAccount] ... ");
        //离开自动登录页，停止倒计时，不再用token登录
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
        // This marker value marks the manual or no-user path; the failure path writes a different
        // value under the same key.
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
        redirectFragmentCantGoBack(newLoginHasAccount);
    }

    /**
     * 自动登录失败之后进入登录界面去
     */
    private void goToNewLoginHasAccountFailed(){
        ULogUtil.d(TAG, "[goToNewLoginHasAccountFailed] ... ");
        NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
        SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_failed");
        // Saves whatever the label currently shows: the phone, the nickname or the fixed fallback
        // text.
        SharedPreferencesUtil.saveString("gm_fast_login_number", hasAccount_TV.getText().toString());
        redirectFragmentCantGoBack(newLoginHasAccount);
    }

    //去qq登录页面
    private void goToQQLoginFragment() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        // The third-party login fragment receives its platform type and an action value through
        // arguments and is opened with redirectFragment rather than the no-back variant.
        Bundle bundle = new Bundle();
        bundle.putInt("type", ThirdLoginFragment.TYPE_QQ);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    //去微博登录页面
    private void goToWeiboEntranceFragment() {
        ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.getFragmentByName(baseActivity, ThirdLoginFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", ThirdLoginFragment.TYPE_WEIBO);
        bundle.putInt("action", 3);
        thirdLoginFragment.setArguments(bundle);
        redirectFragment(thirdLoginFragment);
    }

    private void loginByToken(){
        loginPresenter.loginByToken(mUserInfo.token);
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        // The base class handles success first; only then is the whole activity finished.
        super.loginSuccess(isRegister);
        ULogUtil.d(TAG, "[loginSuccess] ...... ");
        finishActivity();
    }

    @Override
    public void loginFail() {
        // After the base handling, the token login failure leads to the login fragment with the
        // failure marker.
        super.loginFail();
        ULogUtil.d(TAG, "[loginFail] ......");
        goToNewLoginHasAccountFailed();
    }
}
