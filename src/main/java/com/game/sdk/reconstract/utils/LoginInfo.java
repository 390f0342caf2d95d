/*
 * Runs post-login work from one shared instance. goLogin uses stored timestamps and a counter to
 * decide whether to fetch a recommended game. On a non-empty reply it copies the first entry into
 * this object's fields and shows it in a popup at the top of the screen. The popup's inner class
 * reads those fields while it is built, so they are set first. goLogin then reports registration,
 * payment and login to the tracking and plugin layers, and asks for new-content status to light
 * the float window's red dot.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BannerConfig;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.constants.SPConstants;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.RecommendInfoEntity;
import com.game.sdk.reconstract.model.RequestNewEntity;
import com.game.sdk.reconstract.model.RequestNewResult;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built object to
	 * other threads. The synchronized block lets only one thread construct it.
	 */
	private static volatile LoginInfo instance;
	public static LoginInfo getInstance(){
		if (instance == null) {
            synchronized (LoginInfo.class) {
                if (instance == null) {
                    instance = new LoginInfo();
                }
            }
        }
		return  instance;
	}

	/**
	 * Holds the most recently shown popup; each successful recommendation reply replaces it.
	 */
	private TopPopupWindow menuWindow;
	/**
	 * The recommendation fields are written in onSuccess. icon, name and discribe are read when a
	 * popup is built; link and id are read only when its download button is pressed.
	 */
	private String icon;
	private String name;
	private String id;
	private String discribe;
	private String link;

	/**
	 * Non-static so it can read the outer recommendation fields and assign the outer view fields.
	 */
	class TopPopupWindow extends PopupWindow {
		private View mMenuView;

		@SuppressWarnings("deprecation")
		public TopPopupWindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(
					Config.getLayoutByName("view_ben_new_toast_guaimao"),
					null);
			//图标
			icon_IV = (ImageView) mMenuView.findViewById(Config.getIdByName("iv_top_bar_recommend_icon"));
			HttpProxy.displayImage(Platform.getInstance().getContext(), icon,icon_IV);

			// 下载
			download_bt = (Button) mMenuView
					.findViewById(Config.getIdByName("tv_top_bar_recommend_download"));
			//广告字
			if (PluginDataUtils.getInstance().isWsyRed()){
				download_bt.setTextColor(0xFFFF5757);
			}
			close_rl = (RelativeLayout) mMenuView
					.findViewById(Config.getIdByName("rl_top_bar_close_gm"));
			//套路名字
			name_TV = (TextView) mMenuView.findViewById(Config.getIdByName("iv_top_bar_recommend_name"));
			name_TV.setText(name);
			//说明文字
			discribe_TV = (TextView) mMenuView.findViewById(Config.getIdByName("iv_top_bar_recommend_describe"));
			discribe_TV.setText(discribe);
			// 关闭
			close_rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			//下载
			download_bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// link and id are read at click time. If a newer reply has overwritten them,
					// this button opens and logs that newer entry.
					Uri uri = Uri.parse(link);
					Intent intent=new  Intent(Intent.ACTION_VIEW,uri);
					Platform.getInstance().getContext().startActivity(intent);
					dismiss();
					// Logged after the view intent is started and the popup dismissed, as JSON
					// holding the game id and the entry id.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("game_id", Config.getGameId());
						jsonObject.put("item_id", id);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String eventContent = jsonObject.toString();
					UserCenterManager.logClickEvent("click_recommend_top", eventContent);
				}
			});

			// 导入布局
			this.setContentView(mMenuView);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A fully transparent background, so only the inflated layout shows.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setBackgroundDrawable(dw);
			//计时
			CountDownTimer timer=new CountDownTimer(10000, 10) {
				//正常计时结束调用
				@Override
				public void onFinish() {
					dismiss();
				}
				//每隔countDownInterval秒调用一次onTick()
				@Override
				public void onTick(long millisUntilFinished) {

				}
			};
			timer.start();
		}
	}

	private RelativeLayout close_rl;
	private Button download_bt;
	private ImageView icon_IV;
	private TextView name_TV;
	private TextView discribe_TV;

	public void goLogin() {

		long now = System.currentTimeMillis();
		long lastTime = SharedPreferencesUtil.getLong("gm_user_login_time",0);
		// With no stored login time (0), now is saved as both the login time and the first date.
		// The local lastTime still holds 0 for the rest of this call.
		if (lastTime == 0){
			SharedPreferencesUtil.saveLong("gm_user_login_time",now);
			SharedPreferencesUtil.saveLong(SPConstants.GM_GAME_RECOMMEND_CONTROL_FIRST_DATE,now);
		}
		// The recommendation path runs only when isSameData returns false for now against the
		// stored first date.
		boolean isSameDay = BannerConfig.getInstance().isSameData(now+"",SharedPreferencesUtil.getLong(SPConstants.GM_GAME_RECOMMEND_CONTROL_FIRST_DATE,now)+"");
		if (!isSameDay) {//当前周期的未开始
			// The else branch resets the counter to 1 and requests once. A later call that
			// isSameData matches with the stored login time may request again only while the
			// counter is below 2. Example: the reset call shows with count 1, the next matching
			// call raises it to 2 and shows, and a third matching call shows nothing.
			if (BannerConfig.getInstance().isSameData(now + "", lastTime + "")){
				int times = SharedPreferencesUtil.getInt(SPConstants.GM_GAME_RECOMMEND_CONTROL_OPEN_TIMES,0);
				if (times < 2){
					times++;
					SharedPreferencesUtil.saveInt(SPConstants.GM_GAME_RECOMMEND_CONTROL_OPEN_TIMES,times);
					UserCenterManager.requestRecommendInfo(new HttpRequestCallback(){

						@Override
						public void onSuccess(Object data) {
							super.onSuccess(data);
							RecommendInfoEntity entity = (RecommendInfoEntity) data;
							// A null entity or empty result leaves the fields and any earlier
							// popup as they were.
							if (entity == null || entity.result.size() == 0){
								return;
							}
							link = entity.result.get(0).getLink();
							discribe = entity.result.get(0).getDescription();
							icon = entity.result.get(0).getIcon();
							name = entity.result.get(0).getName();
							id = entity.result.get(0).getId();
							// 显示窗口
							menuWindow = new TopPopupWindow(Platform.getInstance().getContext());

							menuWindow.showAtLocation(Platform.getInstance().getContext().getWindow().getDecorView(), Gravity.TOP, 0, 0); // 设置layout在PopupWindow中显示的位置
						}

						@Override
						public void onFail(String msg) {
							super.onFail(msg);
						}
					});
				}
			}else {
				// Starts a new count: the current time becomes the stored login time for later
				// isSameData checks, and this request counts as the first.
				SharedPreferencesUtil.saveLong("gm_user_login_time",now);
				SharedPreferencesUtil.saveInt(SPConstants.GM_GAME_RECOMMEND_CONTROL_OPEN_TIMES,1);
				UserCenterManager.requestRecommendInfo(new HttpRequestCallback(){

					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						RecommendInfoEntity entity = (RecommendInfoEntity)data;
						if (entity == null || entity.result.size() == 0){
							return;
						}
						link = entity.result.get(0).getLink();
						discribe = entity.result.get(0).getDescription();
						icon = entity.result.get(0).getIcon();
						name = entity.result.get(0).getName();
						id = entity.result.get(0).getId();
						// 显示窗口
						menuWindow = new TopPopupWindow(Platform.getInstance().getContext());
						menuWindow.showAtLocation(Platform.getInstance().getContext().getWindow().getDecorView(), Gravity.TOP, 0, 0); // 设置layout在PopupWindow中显示的位置
					}

					@Override
					public void onFail(String msg) {
						super.onFail(msg);
					}
				});
			}

		}

		// Everything from here runs on every call, whatever the popup branches decided.
		if (UserModel.getInstance().getUser().new_user) {
			Tracking.setRegisterWithAccountID(UserModel.getInstance().getUser().getUid());
			PluginDataUtils.getInstance().registerSucc("gm", System.currentTimeMillis());
		}


		if (ConfigManager.getInstance().isJrttPay()) {
			// Reports a fixed 6.0 payment on every call while isJrttPay is on.
			PluginDataUtils.getInstance().paySucc("gm", 6.0f, "金砖");
		}


		Tracking.setLoginSuccessBusiness(UserModel.getInstance().getUser().getUid());

		//请求新消息状态，有新内容时显示红点
		UserCenterManager.requestNewStatus(new HttpRequestCallback(){

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				RequestNewResult entity = (RequestNewResult) data;
				// A missing count skips the red-dot check.
				if (entity.count != null){
					setDot(entity.count);
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});
		// 请求得到平台礼包信息,得到是否有服务端礼包
		UserCenterManager.requestPlatformGiftInfo(false,new HttpRequestCallback(){

			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);

			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});

	}

	private void setDot(RequestNewEntity count) {
		// Any positive count of activity, gifts or news shows the red dot. When all are zero
		// nothing happens, since nothing here hides the dot.
		if (count.activity > 0 || count.gifts > 0 || count.news > 0){
			//红点显示
			FloatWindow.getInstance(Platform.getInstance().getContext()).showRedDot();
		}
	}

	public void checkShouldGoToBind() {
		// Stores the returned id card record on ConfigManager; a failure leaves whatever was
		// stored before.
		UserCenterManager.getIdCardInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				GetIdCardInfoEty ety = (GetIdCardInfoEty) data;
				ConfigManager.getInstance().setmGetIdCardInfoEty(ety);
			}

			@Override
			public void onFail(String msg) {
			}
		});

	}
}
