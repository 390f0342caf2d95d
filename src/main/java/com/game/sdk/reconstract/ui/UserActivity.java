/*
 * Hosts the SDK's login and user center screens in a fullscreen activity, choosing between them
 * from an intent extra. For login, showLoginView walks preferences and config: with auto-login on
 * and stored accounts it either shows SpecialLoginFragment's countdown, logs in at once with the
 * last user's token, or falls back to the register or login fragments. The user center is shown
 * only when a user is logged in, and it can be opened on its message list. Back navigation is
 * limited so the login flow cannot be dismissed while a single page is showing.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.game.sdk.GMApplication;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.LastFastLogin;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.login.NewRegisterFragment;
import com.game.sdk.reconstract.ui.usercenter.UserCenterFragment;
import com.game.sdk.reconstract.utils.LoginInfo;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 调取用户中心、登录页面的Activity
 */
public class UserActivity extends BaseActivity {

	private static final String TAG = UserActivity.class.getName();

	public static final int LOGIN = 1;
	public static final int USER_CENTER =2;
	public static final int USER_CENTER_MESSAGE_LIST =3;

	private int cur_type=-1;//当前页面类型
	private boolean isShowMsgList=false; //是否从消息跳转到用户中心
	private boolean hasReceiveToken = false;
	private HttpRequestCallback checkGuidCallback;
	private LastFastLogin lastFastLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GMApplication.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // A missing extra means LOGIN; any other value takes the user-center branch.
        cur_type= intent.getIntExtra("data_for_user_activity_view_type", LOGIN);

        if(cur_type==LOGIN){
            showLoginView();
        }else{ // 初始化用户中心页面
            // If no user is logged in, no fragment is added at all.
            if(UserModel.getInstance().isLogin()){
            	//是否直接显示消息列表
				isShowMsgList=getIntent().getBooleanExtra("data_for_user_activity_view_type_user_center_is_msg_list",false);
                showUserCenterView();
			}
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Resume and pause are forwarded to PluginDataUtils together with this activity.
        PluginDataUtils.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        PluginDataUtils.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	//只剩一个页面时，仅用户中心允许返回关闭
	@Override
	public void onBackPressed(){
		// The fragment list may hold null entries, so only non-null fragments are counted.
		int fragmentSize = 0;
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f != null)
				fragmentSize++;
		}
		// With more than one fragment, back behaves normally; with exactly one, only
		// UserCenterFragment may be closed, so a lone login page ignores back, as does an empty
		// list.
		if (fragmentSize > 1)
			super.onBackPressed();
		else if (fragmentSize == 1) {
			Fragment currentFragment = getSupportFragmentManager().getFragments().get(0);
			if (currentFragment instanceof UserCenterFragment) {
				super.onBackPressed();
			}
		}
	}

    // 初始化loginview
    private void showLoginView(){
		ULogUtil.d(TAG, "[showLoginView]");
		ULogUtil.d("showLoginView", "Auto="+SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true));
		// The preference defaults to true when it was never saved.
		if(SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)) {//默认是自动登录
			//检测当前本地账号
			if(FileUserInfoManager.getInstance().getUserList() != null
					&& FileUserInfoManager.getInstance().getUserList().size() > 0) {
				// With the float window config off, the account selection countdown is shown
				// directly.
				if(ConfigManager.getInstance().isFloatWindow()) {
					//处理多账号切换功能
					User mUserInfo = FileUserInfoManager.getInstance().getLastUser();
					// With account switching enabled, SpecialLoginFragment handles the delayed
					// token login instead of this method.
					if(ConfigManager.getInstance().isSwitch_account()) {
						showSelectAccountView();
					} else {
                        // If a user is already logged in, this branch adds no fragment.
                        if(!UserModel.getInstance().isLogin()){
							//处理个人中心退出再次进入的问题
							if(ConfigManager.getInstance().isSwitchFromUsercenter()) {
								ConfigManager.getInstance().setSwitchFromUsercenter(false);
								NewRegisterFragment newRegisterFragment = NewRegisterFragment.getFragmentByName(Platform.getInstance().getContext(), NewRegisterFragment.class);
								initFragment(newRegisterFragment);
								return ;
							}
							if(!TextUtils.isEmpty(mUserInfo.token)) {//进行token登陆
								ULogUtil.d("showLoginView", "!TextUtils.isEmpty(mUserInfo.token)");
								// Unlike SpecialLoginFragment, this token login starts at once
								// with no countdown; on success it records the login type "auto",
								// saves the user, runs LoginInfo.goLogin and finishes, while fail
								// and error both show the normal login page.
								LoginManager.loginByToken(mUserInfo.token, new HttpRequestCallback() {
									@Override
									public void onSuccess(Object data) {
										User user = (User) data;
										ConfigManager.getInstance().setCurrentLoginType("auto");
										LoginPresenter.loginSuccessAndSave(user);
										LoginInfo.getInstance().goLogin();
										finish();
									}

									@Override
									public void onFail(String msg) {
										showLoginEntranceView();
									}

									@Override
									public void onError(String msg) {
										showLoginEntranceView();
									}
								});
							} else {//没有token，去登录界面
								showLoginEntranceView();
							}
						}
					}
				} else {
					showSelectAccountView();
				}
			} else {// 本地没有账号记录
				ULogUtil.d(TAG, "[showLoginView] has no account file ....");
				NewRegisterFragment newRegisterFragment = NewRegisterFragment.getFragmentByName(this, NewRegisterFragment.class);
				initFragment(newRegisterFragment);
			}
		} else {
			if(SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", true)){
				showLoginEntranceView();
			}else {
				// With auto-login turned off, the account login fragment is shown and a preference
				// flag records that this view was chosen.
				NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
				initFragment(newLoginHasAccount);
				SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", true);
			}
		}
	}

	/**
	 *  读取历史登录账号，根据token重新登录
	 */
	private void showSelectAccountView() {
		//将根据登录账号记录，进行重定向
		SpecialLoginFragment specialLoginFragment = SpecialLoginFragment.getFragmentByName(this, SpecialLoginFragment.class);
		initFragment(specialLoginFragment);
	}

	/**
	 * 较为常规的登录方式
	 */
	private void showLoginEntranceView(){
		// Writes the same marker value as SpecialLoginFragment does when it leaves for the login
		// page, so both entries look alike to the login fragment.
		SharedPreferencesUtil.saveString("gm_change_user_to_login", "gm_change_user_to_login_special");
		NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(this, NewLoginHasAccount.class);
		initFragment(newLoginHasAccount);
	}

	// 初始化usercenterview
	private void showUserCenterView() {
		UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(this, UserCenterFragment.class);
		Bundle bundle = new Bundle();
		// Passes the message-list choice read in onCreate to the user center through its
		// arguments.
		bundle.putBoolean("data_for_user_activity_view_type_user_center_is_msg_list", isShowMsgList);
		userCenterFragment.setArguments(bundle);
		initFragment(userCenterFragment);
	}


	@Override
	public String[] listReceiveActions() {
		// The returned actions are the only broadcast actions listed for onMessageReceive.
		String[] actions = {
				"bc_global_user_token_has_expired_guaimao"
		};
		return actions;
	}

	@Override
	protected void onMessageReceive(String action,Intent data) {
		super.onMessageReceive(action,data);
		if ("bc_global_user_token_has_expired_guaimao".equals(action)) {
		}
		
	}
}
