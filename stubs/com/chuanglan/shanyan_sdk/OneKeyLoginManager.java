package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Chuanglan's ShanYan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager), which no
 * registry serves. The real one asks the phone's carrier, through the SIM's mobile data, for a token standing for
 * the SIM's number. Here the answers come from the device's telephony state:
 * - no ready SIM of China Mobile, Unicom or Telecom (Robolectric's default: a SIM without operator): init and
 *   the phone-info pre-fetch fail (1023), so the SDK falls back to its own login screens, and openLoginAuth fails;
 * - such a SIM (a test sets its MCC+MNC, e.g. "46000", with setSimOperator on Robolectric's TelephonyManager):
 *   init and pre-fetch succeed (1022, with the operator), openLoginAuth opens the auth page (ShanYanOneKeyActivity) and reports 1000;
 *   a tap on its login button, with the privacy box checked, gives the one-key result 1000 {"token": ...}
 *   (a new token each time, made from this device's ANDROID_ID, the SIM operator and the time); back gives 1011.
 * Every answer is delivered on the main thread.
 */
public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLoginManager";

    private static OneKeyLoginManager instance;

    private Context mContext;
    private boolean debug;
    private boolean initSucceeded;
    private boolean phoneInfoReady;
    private OneKeyLoginListener oneKeyLoginListener;
    private boolean finishAfterLogin;
    private int tokenCount;

    ShanYanUIConfig uiConfig;
    boolean checkBoxValue;
    ActionListener actionListener;
    ShanYanOneKeyActivity authActivity;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        mContext = context.getApplicationContext();
        Log.d(TAG, "init appId=" + appId);
        post(new Runnable() {
            @Override
            public void run() {
                initSucceeded = hasSim();
                if (initSucceeded) {
                    listener.getInitStatus(1022, "初始化成功");
                } else {
                    listener.getInitStatus(1023, "初始化失败：未检测到可用的运营商SIM卡");
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                phoneInfoReady = initSucceeded && hasSim();
                if (!phoneInfoReady) {
                    listener.getPhoneInfoStatus(1023, "预取号失败：未初始化或未检测到可用的运营商SIM卡");
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("telecom", getOperatorType(mContext));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.getPhoneInfoStatus(1022, result.toString());
            }
        });
    }

    /**
     * CMCC / CUCC / CTCC from the SIM's MCC+MNC, UNKNOWN_OPERATOR otherwise
     */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY || tm.getSimOperator() == null) {
            return "UNKNOWN_OPERATOR";
        }
        switch (tm.getSimOperator()) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            default:
                return "UNKNOWN_OPERATOR";
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        uiConfig = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!phoneInfoReady || !hasSim()) {
            post(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(1023, "拉起授权页失败：预取号未成功");
                }
            });
            return;
        }
        oneKeyLoginListener = loginListener;
        finishAfterLogin = isFinish;
        checkBoxValue = uiConfig != null && uiConfig.isPrivacyState();
        Intent intent = new Intent(mContext, ShanYanOneKeyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(1000, "拉起授权页成功");
            }
        });
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    public void setLoadingVisibility(boolean visible) {
        if (authActivity != null) {
            authActivity.setLoadingVisible(visible);
        }
    }

    public void setCheckBoxValue(boolean checked) {
        checkBoxValue = checked;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * 授权页一键登录按钮点击
     */
    void onLoginClick() {
        if (actionListener != null) {
            actionListener.ActionListner(3, checkBoxValue ? 1 : 0, checkBoxValue ? "协议已勾选" : "协议未勾选");
        }
        if (!checkBoxValue || oneKeyLoginListener == null) {
            return;
        }
        setLoadingVisibility(true);
        JSONObject result = new JSONObject();
        try {
            result.put("token", createToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (debug) {
            Log.d(TAG, "one-key login " + result);
        }
        OneKeyLoginListener listener = oneKeyLoginListener;
        if (finishAfterLogin) {
            finishAuthActivity();
        }
        listener.getOneKeyLoginStatus(1000, result.toString());
    }

    /**
     * 授权页返回
     */
    void onAuthCancel() {
        authActivity = null;
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener.getOneKeyLoginStatus(1011, "用户取消免密登录");
        }
    }

    /**
     * 授权页显示的号码：能读到本机号码时打码显示
     */
    String getMaskedNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null && number.length() >= 11) {
                number = number.substring(number.length() - 11);
                return number.substring(0, 3) + "****" + number.substring(7);
            }
        } catch (SecurityException e) {
            Log.d(TAG, "line1 number not readable: " + e.getMessage());
        }
        return "本机号码";
    }

    private String createToken() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String seed = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + tm.getSimOperator() + "|" + System.currentTimeMillis() + "|" + (++tokenCount);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    /**
     * 一键登录只对三大运营商的可用SIM卡有效
     */
    private boolean hasSim() {
        return !"UNKNOWN_OPERATOR".equals(getOperatorType(mContext));
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
