/*
 * Holds SDK-wide static state: the Application, a device id delivered by a callback, and a support
 * flag with an error code. initApp does full setup only in the app's main process, and any other
 * process gets just its own WebView data directory. On Android 9 and later the device id arrives
 * through appIdsUpdater, so getOaid can return null until that callback fires.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.bun.miitmdid.core.JLibrary;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginUtils;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.thirdlogin.ShanYanLoginHelper;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.MiitHelper;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

@SuppressLint("NewApi")
public class GMSDK {
	/**
	 * Null until initApplication or initApp runs.
	 */
	private static Application mApplication;
	/**
	 * Written only by the appIdsUpdater callback.
	 */
	private static String oaid;
	/**
	 * Starts true, so getOaidss returns the stored id unless setIsSupportOaid(false, ...) is
	 * called.
	 */
	private static boolean isSupportOaid = true;
	private static int errorCode;

	public static void attachBaseContext(Context base) {

		try {
			// Any exception is printed and swallowed, so the host app keeps starting.
			JLibrary.InitEntry(base);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initApplication(Application application) {
		mApplication = application;
	}
	
	public static Application getApplication() {
		return mApplication;
	}

	public static void initApp(Application app) {

		GMApplication.getInstance().setmContext(app);
		// Null if no running process matches this pid, and then equals fails and the early branch
		// is taken.
		String processName = getProcessName(app);
		if (!app.getPackageName().equals(processName)) {
			initWebView(app);//其他进程也用 WebView，数据目录要分开
			return;
		}

		Log.d("GMSDK", "initApp");
		// Assigned here too, so getApplication works even without a prior initApplication call.
		mApplication = app;

		initWebView(app);
		// init static data
		Config.setApplication(mApplication);

		// init crash
		CrashHandler.getInstance().init(app);

		// init plugin
		PluginUtils.getInstance().loadPlugin(mApplication);

		//run only Android 9.0+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// The helper hands the ids to appIdsUpdater, which stores them in oaid.
			MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
			miitHelper.getDeviceIds(app);
		}
		
	}

	public static void initThirdSDK(Application context) {
		try {
			// Failures in either call are caught, so the login helper below still initializes.
			Main.init(context, ConfigManager.getInstance().getApiKey(context));
			Main.getQueryID(context, "channel", "message", 1, new Listener() {
				@Override
				public void handler(String id) {
					Log.d("GMSDK", "query id: " + id);
					Config.setCaid(id);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShanYanLoginHelper.getInstance().initShanyan(getApplication());
	}
	
    @TargetApi(Build.VERSION_CODES.P)
	private static void initWebView(Context app) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(app);
            // The main process keeps the default directory. Every other process gets a suffix
            // named after itself, because Android 9+ forbids sharing one WebView data directory
            // between processes.
            if (processName != null && !app.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

	private static String getProcessName(Context context) {
		if (context == null)
			return null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A linear scan that matches the current pid.
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}

	private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
		@Override
		public void OnIdsAvalid(@NonNull String ids) {
			oaid = ids;

		}
	};
	public static String getOaidss(){
		// Gives "" when support is off, the stored id (possibly null) otherwise, and "" for the
		// one fixed constant below.
		String result="";
		if(isSupportOaid()){
			result=GMSDK.getOaid();
		}
		if(result!=null && result.equals("00000000-0000-0000-0000-000000000000")){
			result="";
		}
		return result;
	}
	public static String getOaid(){
		return oaid;
	}
	/**
	 * Gives "0" until the two-argument setter supplies a code.
	 */
	public static String getErrorCode(){
		return String.valueOf(errorCode);
	}
	public static boolean isSupportOaid(){
		return isSupportOaid;
	}
	public static void setIsSupportOaid(boolean result){
		isSupportOaid=result;
	}
	public static void setIsSupportOaid(boolean result,final int ErrorCode){
		isSupportOaid=result;
		errorCode=ErrorCode;
	}


	public static void doSaveTime(){
		// Overwrites the previous value with the current epoch time in milliseconds.
		SharedPreferencesUtil.saveLong("gm_app_live_time",System.currentTimeMillis());
	}
}
