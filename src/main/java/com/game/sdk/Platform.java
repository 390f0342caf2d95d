/*
 * Singleton facade that a game calls to drive the SDK: startup after consent to the user protocol,
 * login, logout, payment, role reports, a periodic heartbeat, the floating window, quit dialogs
 * and bind queries. initPlatform stores the activity and game id, then asks ProtocalHelper whether
 * consent is needed. Agreeing may request permissions and runs init on the UI thread, and a
 * matching permission result can also start it; the initStatus guard lets init run once per
 * instance. init starts many asynchronous requests whose callbacks write into ConfigManager and
 * Config. login and purchase check that callbacks were registered through setCallbacks first, and
 * exit tears state down and drops the instance.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.BindCallback;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.AiHelpManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerCache;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.FloatInfoEntity;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.model.NewVersionCheckResultEntity;
import com.game.sdk.reconstract.model.NoticeResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.NoticePresenter;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.thirdlogin.ProtocalHelper;
import com.game.sdk.reconstract.ui.AccountBannedActivity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.BindPhoneActivity;
import com.game.sdk.reconstract.ui.NewH5Activity;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.login.ProtocolActivity;
import com.game.sdk.reconstract.ui.usercenter.UserCenterActivity;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.gm88.gmutils.SDKLog;
import com.ipaynow.plugin.log.LogUtils;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.aihelp.config.ConversationConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is handed out, and exit clears it so the next getInstance starts over with
 * initStatus 0. The static activity reference and the static heartbeat executor outlive that
 * reset, because they belong to the class rather than the instance.
 */
public class Platform {

    private static final String TAG = Platform.class.getName();
    private boolean shouldShowLoginView = false;
    /**
     * Written by hideLogoutButton; isHideLogout and shouldHideLogout both return this same flag.
     */
    private boolean hideLogout = false;
    /**
     * Created at most once per instance by registeBroadcst, then unregistered and nulled in exit,
     * so a later init registers a fresh receiver.
     */
    private DynamicReceiver dynamicReceiver;
    private static final String mCaveat = "警告";
    private static final String mSelNum = "封号";

    public boolean isHideLogout() {
        return hideLogout;
    }

    /**
     * Creates the instance lazily on first use; after exit has run, the next call builds a new
     * instance with default field values.
     */
    public static Platform getInstance() {
        if (ourInstance == null) {
            ourInstance = new Platform();
        }
        return ourInstance;
    }

    private static Platform ourInstance;

    private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();


    /**
     * Asks for storage read/write and phone-state permissions under PermissionUtils.ResultCode1.
     * The answer comes back through onRequestPermissionsResult, which starts init when it sees
     * that code, whether or not the permissions were granted.
     */
    public boolean requestPermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        return requestPermissions.requestPermissions(mContext, permissions, PermissionUtils.ResultCode1);
    }

    //60秒 心跳
    private static ScheduledExecutorService timeExecutor;
    /**
     * Heartbeat period in seconds; the same value is also passed into each heartbeat report as its
     * time argument.
     */
    private static int intervalTime = 60;

    /**
     * Startup state: 0 not started, 1 init running, 2 init has issued all its requests. Both
     * onAgree and onRequestPermissionsResult refuse to call init unless this is still 0.
     */
    private int initStatus = 0;

    //对外单例上下文初始化
    private static Activity mContext;
    /**
     * The game id is saved into Config before the consent request, so it is in place for any
     * request made after consent.
     */
    private String mGameId;


    /**
     * Filled by requestCheckVersion on a successful response; getVersionEntity reads it.
     */
    private NewVersionCheckResultEntity versionCheckResultEntity;
    /**
     * Set only when requestNoticeInfo receives a non-empty notice list while the user has not
     * logged out themselves.
     */
    private NoticeResultEntity noticeResultEntity;

    private Platform() {
    }

    /**
     * Returns before any SDK setup happens, because init runs only after the protocol listener
     * reports consent. The activity passed in becomes the shared static activity that later
     * dialogs and launched screens use.
     */
    public Platform initPlatform(Activity activity, String gameID) {

        mContext = activity;
        mGameId = gameID;

        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform]....  " + "初始化");

        //先保存游戏id
        Config.setGameId(mGameId);

        ProtocalHelper.getInstance().requestIsNeedOpenProtocol(new ProtocalHelper.ProtocolListener() {
            @Override
            public void onAgree() {
                // The unique id is only written inside init, so an empty value means init has
                // never completed its first run on this install. Only then is the permission
                // prompt shown.
                String userName = SharedPreferencesUtil.getString("gm_user_new_unique_id", "");
                if (userName.isEmpty()) {
                    Platform.getInstance().requestPermissions();
                }
                SharedPreferencesUtil.saveBoolean("shanyan_protocol_check", true);
                // The permission result may already have started init, so this check stops a
                // second run; the consent flag above is still saved either way.
                if (initStatus != 0) {
                    LogUtils.e(TAG, "sdk is initializing or initialized");
                    return;
                }
                // Posting to the activity's UI thread makes init run on the main thread whichever
                // thread delivered the consent callback.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        init();
                    }
                });
            }

            @Override
            public void onDisagree() {
                // Declining ends the process after a half-second pause on a background thread; if
                // that sleep is interrupted, the exception is printed and the process does not
                // exit.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(500);
                            System.exit(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        return this;
    }

    /**
     * Runs the startup sequence. Most steps only start network requests, so initStatus reaches 2
     * once they are issued, not when their answers arrive. The game's InitCallback is signalled
     * from the ad-settings request below.
     */
    private Platform init() {
        this.initStatus = 1;
        //初始化 thinking
        Thinking.init(GMSDK.getApplication());

        GMSDK.initThirdSDK(GMSDK.getApplication());

        /**
         * 获取 deviceNo
         */
        requestdeviceNo();

        //首次运行时迁移旧账号数据
        boolean isCopyed = SharedPreferencesUtil.getBoolean("gm_account_copy_new", true);
        // The migration flag defaults to true, so the old account lists are copied into the cache
        // on the first run only, and the flag is then stored as false.
        if (isCopyed) {
            ULogUtil.d(TAG, "copy");
            if (FileUserInfoManagerOld.getInstance().getUserList() != null && FileUserInfoManagerOld.getInstance().getUserList().size() > 0) {
                ULogUtil.d(TAG, "copy from sdcard" + FileUserInfoManagerOld.getInstance().getUserList().size());
                FileUserInfoManagerOld.getInstance().saveToCache();
            }
            if (FileUserInfoManagerCache.getInstance().getUserList() != null && FileUserInfoManagerCache.getInstance().getUserList().size() > 0) {
                ULogUtil.d(TAG, "copy from cache" + FileUserInfoManagerCache.getInstance().getUserList().size());
                FileUserInfoManagerCache.getInstance().saveToCache();
            }
            SharedPreferencesUtil.saveBoolean("gm_account_copy_new", false);
        } else {
            ULogUtil.d(TAG, "copied");
        }
        //现在支付初始化
        PurchasePresenter.initNowPay(mContext);

        //非退出操作 跑马灯 ，显示
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        //开游戏激活接口
        UserCenterManager.activateGame("device_activated");

        // Creates a random device-local id once per install. Its presence is also what onAgree
        // checks to decide whether to ask for permissions.
        if (SharedPreferencesUtil.getString("gm_user_new_unique_id", "").isEmpty()) {
            String id = UUID.randomUUID().toString();
            ULogUtil.d(TAG, "first time id is:" + id);
            SharedPreferencesUtil.saveString("gm_user_new_unique_id", id);
        } else {
            ULogUtil.d(TAG, "not first time id is:" + SharedPreferencesUtil.getString("gm_user_new_unique_id", ""));
        }
        PluginDataUtils.getInstance().initInMainActivity(mContext);
        if (GMSDK.getApplication() != null) {
            // The tracking SDK is set up only when a non-empty channel id is configured; the key
            // and channel id are read from ConfigManager each time.
            if (!ConfigManager.getInstance().getRyChannelId(GMSDK.getApplication()).equals("")) {
                Tracking.initWithKeyAndChannelId(GMSDK.getApplication(), ConfigManager.getInstance().getRyAppKey(GMSDK.getApplication()), ConfigManager.getInstance().getRyChannelId(GMSDK.getApplication()));
            }
        }
        GMSDK.doSaveTime();
        ULogUtil.d(TAG, "AppDuration=" + SharedPreferencesUtil.getLong("gm_app_live_time_total", 0));
        // exit stores the previous session's duration under this key; a non-zero value is passed
        // on to Tracking at the next startup.
        if (SharedPreferencesUtil.getLong("gm_app_live_time_total", 0) != 0) {
            Tracking.setAppDuration(SharedPreferencesUtil.getLong("gm_app_live_time_total", 0));
        }
        ConfigManager.requestLoginTypeByGMConfig(mContext);
        // Listens for local "caveat" broadcasts, which open the account-banned screen.
        registeBroadcst();
        SimpleDateFormat df = new SimpleDateFormat("HH");
        ULogUtil.e(TAG, df.format(new Date()));
        //请求切换开关
        UserCenterManager.getSystemSettingInfo(new HttpRequestCallback() {
            // The system-settings request drives the account-switch flag: success turns it on, and
            // both failure and error turn it off. The raw response string is also scanned for an
            // aihelp block.
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "切换开启");
                ConfigManager.getInstance().setSwitch_account(true);
            }

            @Override
            public void onStringSuccess(String data) {
                super.onStringSuccess(data);
                JSONObject js = null;
                try {
                    // A response that is not valid JSON ends here without setting up AIHelp.
                    js = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                JSONObject aihelpJson = js.optJSONObject("aihelp");
                if (aihelpJson != null) {
                    Config.setAihelpAppid(aihelpJson.optString("appid"));
                    Config.setAihelpAppkey(aihelpJson.optString("appkey"));
                    Config.setAihelpDomain(aihelpJson.optString("domain"));
                    // All three AIHelp values must be non-empty; if any is missing, AIHelp is left
                    // uninitialised and openCustomer has nothing set up to show.
                    if (TextUtils.isEmpty(Config.getAihelpAppkey()) || TextUtils.isEmpty(Config.getAihelpAppid()) || TextUtils.isEmpty(Config.getAihelpDomain())) {
                        SDKLog.d("GMSDK", "aihelp 参数为空");
                        return;
                    }
                    AIHelpSupport.init(GMSDK.getApplication(), Config.getAihelpAppkey(), Config.getAihelpDomain(), Config.getAihelpAppid(), "zh-CN");
                    //初始化成功回调，直接开启心跳接口
                    AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
                        // Polling for the current user starts only if someone is already logged in
                        // with a uid when AIHelp finishes starting.
                        @Override
                        public void onAIHelpInitialized() {
                            SDKLog.d("GMSDK", "onAIHelpInitialized");
                            if (UserModel.getInstance().getUser() != null && UserModel.getInstance().getUser().getUid() != null) {
                                AiHelpManager.startPolling(UserModel.getInstance().getUser().getUid());
                            }
                        }
                    });
                }

            }

            @Override
            public void onFail(String msg) {
                ULogUtil.d(TAG, "切换关闭");
                ConfigManager.getInstance().setSwitch_account(false);
            }

            @Override
            public void onError(String msg) {
                ConfigManager.getInstance().setSwitch_account(false);
            }
        });
        //请求广告信息
        UserCenterManager.getAdSettingInfo(new HttpRequestCallback() {
            // Success, failure and error of the ad-settings request all report initSuccess, so the
            // game hears that init finished whatever the outcome. This relies on an InitCallback
            // having been registered before init.
            @Override
            public void onSuccess(Object data) {
                CallbackManager.getInitCallback().initSuccess();
            }

            @Override
            public void onFail(String msg) {
                CallbackManager.getInitCallback().initSuccess();
            }

            @Override
            public void onError(String msg) {
                CallbackManager.getInitCallback().initSuccess();
            }
        });

        UserCenterManager.getLocalConfig();
        /**
         * 获取SDK 相关配置接口
         */
        UserCenterManager.getGameConfig();       //version_switch
        // Stores the id-card info in ConfigManager on success; a failure leaves the previous value
        // untouched.
        checkShouldGoToBind();
        requestReportSetting();
        //请求悬浮窗
        requestFloatWindow();
        // Marks init as done once every startup request has been issued.
        this.initStatus = 2;
        return this;
    }

    private void checkShouldGoToBind() {
        UserCenterManager.getIdCardInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                GetIdCardInfoEty entity = (GetIdCardInfoEty) data;
                ConfigManager.getInstance().setmGetIdCardInfoEty(entity);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 获取设备注册信息
     */
    private void requestdeviceNo() {

        UserCenterManager.requestDeviceNo(new HttpRequestCallback() {
            @Override
            public void onStringSuccess(String data) {
                try {
                    JSONObject response = new JSONObject(data);
                    // getBoolean throws when the key is missing or not a boolean; the exception is
                    // caught and the registered flag keeps its previous value.
                    boolean hasRegistered = response.getBoolean("hasRegistered");
                    ConfigManager.getInstance().setHasRegistered(hasRegistered);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }

    /**
     * 请求升级信息
     */
    private void requestCheckVersion() {
        // Chooses the first screen after login is asked for. A null entity, a failure or an error
        // falls through to the login screen; is_update equal to 1 opens the download view of
        // SDKInitActivity instead.
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
        SystemManager.getNewCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "[requestCheckVersion] success..." + data);
                super.onSuccess(data);
                NewVersionCheckResultEntity entity = (NewVersionCheckResultEntity) data;
                if (entity == null) {
                    UserPresenter.showLoginActivity(mContext);
                    return;
                }
                Platform.this.versionCheckResultEntity = entity;
                if (Platform.this.versionCheckResultEntity.getIs_update() == 1) {
                    Platform.this.showSDKInitActivity(SDKInitActivity.VIEW_TYPE_INIT_DOWNLOAD);
                } else {
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
                UserPresenter.showLoginActivity(mContext);
            }
        });
    }

    /**
     * 当前app是不是最新版本
     * 版本名versionName；版本号versionCode；sdk的版本号：sdkVersion
     */
    private boolean checkLocalApkIsOld(NewVersionCheckResultEntity entity) {

        // If any of the four server fields is empty the app counts as current. Otherwise the
        // version code is compared first, then the version name, then the SDK version. For
        // example, local code 10 against server "12" returns true at once. A non-numeric code
        // makes Integer.valueOf throw.
        if (entity.version_code.isEmpty() || entity.version_name.isEmpty() || entity.sdk_version.isEmpty() || entity.download_url.isEmpty()) {
            return false;
        }
        //本地apk的版本号
        int localCode = AppInfoUtils.getAppVersionCode(mContext);
        //服务器返回的版本号
        int serverCode = Integer.valueOf(entity.getVersion_code());
        if (localCode < serverCode) {
            return true;
        }
        //本地app的版本名字
        String localVersionName = AppInfoUtils.getVersionName(getInstance().getContext());
        //服务器返回的最新的版本名字
        String serverVersionNmae = entity.getVersion_name();
        if (checkVersionNameIsNew(localVersionName, serverVersionNmae)) {
            return true;
        }

        //本地app的sdk版本号
        String localSdkVersionName = Config.getSDKVersion();
        //服务器返回sdk版本号
        String serverSdkVersionname = entity.getSdk_version();
        if (checkVersionNameIsNew(localSdkVersionName, serverSdkVersionname)) {
            return true;
        }
        return false;
    }

    /**
     * 检查版本名 5.5.4   1.5.4
     *
     * @param oldVersionName 5.5.4
     * @param newVersionName 5.5.5
     */
    private boolean checkVersionNameIsNew(String oldVersionName, String newVersionName) {
        // Compares dotted versions part by part, only when both have the same number of parts.
        // Example: "5.5.4" against "5.5.5" matches on 5 and 5, then 4 < 5 gives true. "1.10"
        // against "1.9" gives false because 10 > 9. "5.5" against "5.5.1" and equal versions both
        // give false.
        boolean result = false;
        String[] oldVn = oldVersionName.split("\\.");
        String[] newVn = newVersionName.split("\\.");
        if (oldVn.length == newVn.length) {
            for (int i = 0; i < oldVn.length; i++) {
                if (Integer.valueOf(oldVn[i]) < Integer.valueOf(newVn[i])) {
                    return true;
                } else if (Integer.valueOf(oldVn[i]) > Integer.valueOf(newVn[i])) {
                    return false;
                }
            }
        }

        return result;
    }


    /**
     * toolbar_type 0 turns the floating window off and 1 turns it on; any other value leaves the
     * current setting. Failure and error turn it off.
     */
    public void requestFloatWindow() {
        UserCenterManager.getFloatInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                FloatInfoEntity entity = (FloatInfoEntity) data;
                if (entity.toolbar_type == 0) {
                    ConfigManager.getInstance().setFloatWindow(false);
                } else if (entity.toolbar_type == 1) {
                    ConfigManager.getInstance().setFloatWindow(true);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ConfigManager.getInstance().setFloatWindow(false);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ConfigManager.getInstance().setFloatWindow(false);
            }
        });
    }

    /**
     * The raw settings string is handed to PluginDataUtils unparsed; a failure leaves the earlier
     * setting in place.
     */
    public void requestReportSetting() {
        SystemManager.getReportSetting(new HttpRequestCallback() {
            @Override
            public void onStringSuccess(String data) {
                PluginDataUtils.getInstance().setReportSetting(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }

    /**
     * 获取 banner信息
     */
    public void requestNoticeInfo() {
        // Shows the fetched notices through NoticePresenter, and stores the entity before showing
        // them.
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
        SystemManager.getNoticeInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NoticeResultEntity entity = (NoticeResultEntity) data;
                // A null entity or an empty notice list shows nothing and keeps the earlier stored
                // entity.
                if (entity == null || entity.getNotice_list() == null || entity.getNotice_list().size() <= 0) {
                    return;
                }
                // The flag is true only after a logout by the user; init and exit both reset it to
                // false.
                if (SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false) == false) {
                    Platform.this.noticeResultEntity = entity;
                    NoticePresenter.getInstance().showNotice();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
            }
        });
    }

    //延迟启动心跳
    public static void startHeartLink(int delayTime) {
        // Any running heartbeat is stopped and a new single-thread executor is created before the
        // delayed start is posted.
        endExecutorScan(timeExecutor);
        timeExecutor = Executors.newScheduledThreadPool(1);
        // postDelayed takes milliseconds, so delayTime is in ms, while the repeating period is
        // intervalTime seconds. new Handler() binds to the calling thread's Looper, so this must
        // be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // stopHeartLink may have shut the executor down during the delay; scheduling on a
                // shut-down executor would throw, so this returns instead.
                if (timeExecutor.isShutdown()) {
                    return;//延迟期间心跳已停止
                }
                // The first report goes out as soon as the delay ends, then one every 60 seconds.
                timeExecutor.scheduleAtFixedRate(heartLink(intervalTime), 0, intervalTime, TimeUnit.SECONDS);
            }
        }, delayTime);
    }

    /**
     * shutdownNow leaves the executor unusable, so a restart has to go through startHeartLink,
     * which creates a new one.
     */
    public static void stopHeartLink() {
        endExecutorScan(timeExecutor);
        SDKLog.i(TAG, "stopHeartLink");
    }

    /**
     * Each run skips the report when there is no activity, and otherwise sends the foreground
     * state ("1" or "0") together with the interval.
     */
    private static Runnable heartLink(final int time) {
        Runnable heart = new Runnable() {
            @Override
            public void run() {
                if (Platform.getInstance().getContext() == null) {
                    return;
                }
                GameInfoManager.heartLink(isBackground(Platform.getInstance().getContext().getApplicationContext()), time);
            }
        };
        return heart;
    }

    public String getBanshuCheckInfo() {
        return ConfigManager.getInstance().getBanShuRealnameCheck().toString();
    }

    // 判断应用是否在前台
    public static String isBackground(Context context) {
        // Returns "1" when this package's process has foreground importance and "0" when it has
        // any other importance. If the process is not in the list, or any exception occurs (for
        // example a null list from getRunningAppProcesses), it returns "1".
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    ULogUtil.d(TAG, context.getPackageName() + "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                        return "0";
                    } else {
                        ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                        return "1";
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            return "1";
        }
    }

    private static void endExecutorScan(ScheduledExecutorService scheduledExecutorService) {
        if (scheduledExecutorService != null) {
            // Accepts null so callers can pass the field before any executor exists.
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * 显示操作层页面
     */
    private void showSDKInitActivity(int type) {
        // SDKInitActivity reads the view type from the "data_for_init_view_type" extra.
        Intent intent = new Intent();
        intent.putExtra("data_for_init_view_type", type);
        intent.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(intent);
    }

    public void hideLogoutButton(boolean isHideLogout) {
        this.hideLogout = isHideLogout;
    }

    public boolean shouldHideLogout() {
        return this.hideLogout;
    }

    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    /**
     * 调用登出接口
     */
    public void logout(Activity activity, LogoutCallback callback) {
        // Registers the callback before logging out, so the logout result reaches this callback.
        // The float window is looked up with the stored activity, not the argument.
        CallbackManager.setLogoutCallback(callback);
        UserPresenter.logoutAccount(activity);
        FloatWindow.getInstance(mContext).hide();
        Thinking.logout();
    }

    public void logout() {
        ULogUtil.d(TAG, "[logout...start]");
        // The red dot and the tracking session are cleared every time; the account logout and
        // hiding the window happen only for a logged-in user.
        FloatWindow.getInstance(mContext).hideRedDot();
        Thinking.logout();
        if (UserModel.getInstance().isLogin()) {
            UserPresenter.logoutAccount();
            FloatWindow.getInstance(mContext).hide();
        }
    }

    public String getUserInfo() {
        // Throws a NullPointerException when UserModel holds no user.
        return UserModel.getInstance().getUser().getUid();
    }

    /**
     * Builds a JSON string with the device model, brand and OS release.
     */
    public String getPhoneInfo() {
        JSONObject phoneInfo = new JSONObject();
        try {
            phoneInfo.put("phone_model", Build.MODEL);
            phoneInfo.put("phone_brand", Build.BRAND);
            phoneInfo.put("phone_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phoneInfo.toString();
    }

    public void login() {
        // The public login allows auto-login; the switch paths below pass false so the account
        // picker is shown.
        login(true);
    }

    public void loginSwitch() {
        // Logs the current user out first, unlike switchCount, which only reopens login without
        // auto-login.
        logout();
        login(false);
    }

    public void switchCount() {
        //对外切换功能
        login(false);
    }

    /**
     * Without a login callback, only a toast is shown and nothing else happens. The stored
     * auto-login flag is read later by the login screen that requestCheckVersion opens.
     */
    private void login(boolean shouldAutoLogin) {
        if (CallbackManager.getLoginCallback() == null) {
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", shouldAutoLogin);

        requestCheckVersion();
    }

    /**
     * 封号
     */
    public void selNumGoNormolLoginView() {
        // Logs out, reopens login without auto-login, then clears the flag that sends a banned
        // account to the normal login view.
        this.logout();
        this.login(false);
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
    }

    /**
     * 接新手引导接口，创建角色（类型1）
     */
    public void creatRole() {
        // Type "1" reports role creation to the server and also records a create_role tracking
        // event.
        GameInfoManager.creatRoleOrbeginnerGuide("1");
        Thinking.track("create_role");
    }

    //结束新手引导（类型2）
    public void overBeginnerGuide() {
        // Type "2" marks the end of the beginner guide; no tracking event is recorded here.
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    /**
     * @param game_level 玩家等级
     */
    public void updateRole(String game_level, String role_name, String server_id, String role_id) {
        // Forwards the four role fields unchanged to GameInfoManager.
        GameInfoManager.doUpdateRole(game_level, role_name, server_id, role_id);
    }


    /**
     * 获取实名认证信息
     * 返回给游戏
     */
    public void realNameCheck() {
        // Passes no callback and true; the result reaches the game through UserCenterManager
        // rather than a return value here.
        UserCenterManager.getUserRealNameInfo(null, true);
    }

    /**
     * 获取剩余可玩时间（分钟），已实名成年返回 Integer.MAX_VALUE
     */
    public int userPlayTimeLeft() {

        // A verified user aged 18 or more has no limit, so MAX_VALUE is returned. A verified minor
        // falls through to the remaining-time check. A non-numeric age makes parseInt throw.
        if (ConfigManager.getInstance().getRealNameInfoEntity().isRealname()) {
            if (Integer.parseInt(ConfigManager.getInstance().getRealNameInfoEntity().getAge()) >= 18) {
                return Integer.MAX_VALUE;
            }
        }

        // MIN_VALUE tells the caller that no remaining time is known.
        if (ConfigManager.getInstance().getBanShuRealnameCheck().getTime_left() == null) {
            return Integer.MIN_VALUE;
        }
        // The server value is in seconds and integer division rounds down to whole minutes, so
        // "150" becomes 2.
        return Integer.parseInt(ConfigManager.getInstance().getBanShuRealnameCheck().getTime_left()) / 60;
    }

    public void showLoginView(Activity activity) {
        UserPresenter.showLoginActivity(activity);
    }

    /**
     * Sets the callback and pays at once, without the callback and product-name checks of the
     * one-argument purchase.
     */
    public void purchase(Activity context, Purchase purchase, PurchaseCallback callback) {
        CallbackManager.setPurchaseCallback(callback);
        PurchasePresenter.doPay(context, purchase);
    }

    public void doCustomService(Context context) {
    }

    /**
     * Needs a PurchaseCallback and a non-empty product name; otherwise it shows a toast and does
     * not pay. The stored activity is used as the payment context.
     */
    public void purchase(Purchase purchase) {
        if (CallbackManager.getPurchaseCallback() == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        PurchasePresenter.doPay(mContext, purchase);
    }



    /**
     * 设置回调函数
     */
    public void setCallbacks(LoginCallback loginCallback, LogoutCallback logoutCallback, PurchaseCallback purchaseCallback, InitCallback initCallback, BindCallback bindCallback, RegistRealNameCallback registRealNameCallback) {
        // All six callbacks are overwritten, so passing null for one clears any callback set
        // earlier through the single setters.
        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
        CallbackManager.setInitCallback(initCallback);
        CallbackManager.setBindCallback(bindCallback);
        CallbackManager.setRegistRealNameCallback(registRealNameCallback);
    }


    public void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.setLogoutCallback(logoutCallback);
    }


    public void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.setLoginCallback(loginCallback);
    }

    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }

    public void setShouldShowLoginViewAuto(boolean shouldShowLoginView) {
        this.shouldShowLoginView = shouldShowLoginView;
    }


    public void startFloatView(Context activity) {
        // The window is looked up with the stored activity; the argument is only used to check
        // that it is an Activity.
        if (FloatWindow.getInstance(mContext).isShowing()) {
            //已显示则不重复显示
            return;
        }
        if (activity instanceof Activity && UserPresenter.isLogin()) {
            FloatWindow.getInstance(mContext).show();
        }

    }

    public void floatResume(Activity activity) {
        // Points the shared static activity at the resumed one, so later dialogs and launched
        // screens use the activity in front.
        this.mContext = activity;
        PluginDataUtils.getInstance().onResume(activity);
        //显示悬浮窗
        if (UserModel.getInstance().isLogin()) {
            // The float-window setting comes from requestFloatWindow; until that answers,
            // ConfigManager's default decides.
            if (ConfigManager.getInstance().isFloatWindow()) {
                startFloatView(activity);

            }
        }
    }

    public void exit() {
        ULogUtil.d("Platform", "exit");
        // The session start defaults to now, so when no start time is stored the saved duration is
        // 0, and the next init skips Tracking.setAppDuration.
        Long duration = System.currentTimeMillis() - SharedPreferencesUtil.getLong("gm_app_live_time", System.currentTimeMillis());
        SharedPreferencesUtil.saveLong("gm_app_live_time_total", duration);
        if (dynamicReceiver != null) {
            //移除绑定广播
            try {
                // Unregistering is wrapped in a try because a failure here must not stop the rest
                // of the shutdown.
                LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(dynamicReceiver);

            } catch (Exception e) {
                e.printStackTrace();
            }
            dynamicReceiver = null;
        }
        if (timeExecutor != null) {
            timeExecutor.shutdownNow();
        }
        PluginDataUtils.getInstance().exitApp();
        FloatWindow.destroy();
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Dropping the instance lets the next getInstance start from initStatus 0, so initPlatform
        // can run the whole startup again.
        Platform.ourInstance = null;

    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * Never returns null: before any version check succeeds, a new empty entity is returned, and a
     * new one is made on each such call.
     */
    public NewVersionCheckResultEntity getVersionEntity() {
        if (versionCheckResultEntity != null) {
            return versionCheckResultEntity;
        }
        NewVersionCheckResultEntity entity = new NewVersionCheckResultEntity();
        return entity;
    }


    private void registeBroadcst() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("caveat");
        // Registers only while no receiver is held, so calling this twice does not register twice.
        // LocalBroadcastManager only delivers broadcasts sent inside this app.
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            //封号通知只由 SDK 自己发出，用应用内广播，其他应用发不进来
            LocalBroadcastManager.getInstance(this.mContext).registerReceiver(dynamicReceiver, filter);
        }
    }

    /**
     * Opens the account-banned screen and passes on the broadcast's "message" extra; it is started
     * from the stored activity rather than the receiver's context.
     */
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent bannedIntent = new Intent(context, AccountBannedActivity.class);
            bannedIntent.putExtra("message", intent.getStringExtra("message"));
            mContext.startActivity(bannedIntent);
        }
    }

    /**
     * The game must forward its activity's permission results here. Only the SDK's request code
     * starts init, and already-started init is not repeated.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtils.ResultCode1) {
            if (this.initStatus != 0) {
                LogUtils.e(TAG, "sdk is initializing or initialized");
                return;
            }
            this.init();
        }
    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    /**
     * 退出应用，并把主activity 给finish掉
     */
    public void exitApp() {

        // exit runs first so the session time and cleanup are saved, then the stored activity is
        // finished and the JVM stops.
        exit();
		mContext.finish();
		System.exit(0);
    }

    public void isDebug(boolean isDebug) {
        Config.setIsDebug(isDebug);
    }

    public void updateRoleLevel(int level) {
        // The empty callback means the response to the level update is ignored.
        UserCenterManager.requestUpdateUserLevelInfo(level, new HttpRequestCallback() {
        });
    }

    public void onPause(Context context) {
        PluginDataUtils.getInstance().onPause(context);
    }

    //退出游戏 提示框
    public void quit() {
        showQuitDialog();
    }

    public void showQuitDialog() {

        // Without a stored activity there is nothing to build the dialog on, so only an error is
        // logged.
        if (mContext == null) {
            SDKLog.e(TAG, "showQuitDialog context is null...");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否确认退出游戏？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming runs exit, so the session time and cleanup are saved before the
                // process is killed.
                Platform.getInstance().exit();
                android.os.Process.killProcess(android.os.Process.myPid());
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void showQuitDialog(Context context) {
        // Checks the stored activity but builds the dialog on the context passed in.
        if (mContext == null) {
            SDKLog.e(TAG, "showQuitDialog context is null...");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认退出游戏？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform.getInstance().exit();
                android.os.Process.killProcess(android.os.Process.myPid());
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void openUrlWithWeb(String url) {

        // Only strings starting with "http" (which includes "https") are opened; anything else is
        // logged and dropped. A null url throws.
        if (!url.startsWith("http")) {
            SDKLog.e(TAG, "url incorrect!");
            return;
        }
        // The VIEW action hands the address to whatever app on the device handles it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        getInstance().getContext().startActivity(intent);
    }

    public void doOpenURLbyWebView(String url) {
        // Opens the url inside the SDK's own web page screen, without the scheme check the
        // external variant applies.
        Intent mIntent = new Intent(getInstance().getContext(), NewH5Activity.class);
        mIntent.putExtra("url", url);
        getInstance().getContext().startActivity(mIntent);
    }


    //问题反馈
    public void openCustomer(Context context) {

        // Relies on AIHelpSupport having been initialised by the settings response in init; the
        // conversation page always offers the human-support button.
        ConversationConfig.Builder conversationBuilder = new ConversationConfig.Builder().setAlwaysShowHumanSupportButtonInBotPage(true);
        AIHelpSupport.showConversation(conversationBuilder.build());

    }

    public void showUserCenter(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    /*
     * 查询手机号是否已绑定,
     * 类型 1
     */
    public void doQueryBindPhone() {
        // Reports bind type 1. Success decides from the server's phone field. On failure the
        // cached user's phone still counts as bound, but an empty one gives queryFailed rather
        // than notBinded because the real state is unknown.
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User userInfoEntity = (User) data;
                if (!TextUtils.isEmpty(userInfoEntity.phone)) {
                    CallbackManager.getBindCallback().isBinded(1);
                } else {
                    CallbackManager.getBindCallback().notBinded(1);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(UserModel.getInstance().getUser().phone)) {
                    CallbackManager.getBindCallback().isBinded(1);
                } else {
                    CallbackManager.getBindCallback().queryFailed(1);
                }
            }
        });
    }

    /*
     * 查询身份证是否已绑定,
     * 类型 2
     */
    public void doQueryBindId() {
        // Reports bind type 2 the same way, using needBindIdCardInfo: false means bound. On
        // failure, a cached user that still needs binding gives queryFailed.
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User userInfoEntity = (User) data;
                if (!userInfoEntity.needBindIdCardInfo) {
                    CallbackManager.getBindCallback().isBinded(2);
                } else {
                    CallbackManager.getBindCallback().notBinded(2);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!UserModel.getInstance().getUser().needBindIdCardInfo) {
                    CallbackManager.getBindCallback().isBinded(2);
                } else {
                    CallbackManager.getBindCallback().queryFailed(2);
                }
            }
        });
    }

    public void showBindPhone() {
        try {
            // Records a bind_view event with source "game" before opening the screen; a JSON error
            // only skips the event.
            Thinking.track("bind_view", new JSONObject().put("source", "game"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, BindPhoneActivity.class);
        mContext.startActivity(intent);
    }

    public void showBindId() {
        Intent intent = new Intent(mContext, BindIdCardActivity.class);
        mContext.startActivity(intent);
    }

    public void setPasteboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("text", text);
        // Java assertions are usually disabled on Android, so this line does not stop a null
        // clipboard from reaching setPrimaryClip.
        assert clipboard != null;
        //把剪贴数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData);
    }

    public void openUserProtocol(ProtocalHelper.ProtocolListener protocolListener) {
        // The default opens the protocol screen as a later, non-startup view.
        openUserProtocol(protocolListener, false);
    }

    public void openUserProtocol(ProtocalHelper.ProtocolListener protocolListener, boolean isInitOpen) {
        Intent intent = new Intent(getInstance().getContext(), ProtocolActivity.class);
        intent.putExtra("isInitOpen", isInitOpen);
        // The listener is registered before the screen starts, so it is in place when the user
        // agrees or declines.
        ProtocalHelper.getInstance().setProtocolListener(protocolListener);
        getInstance().getContext().startActivity(intent);
        Thinking.track("explain_view");
    }


}
