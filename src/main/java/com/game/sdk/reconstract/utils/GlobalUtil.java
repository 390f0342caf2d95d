/*
 * Groups static helpers used across the SDK: toasts that work from any thread, opening links and
 * the platform app at a given page, ID number and name checks, a percentage formatter, and device
 * and network readings. The red-dot rules at the end read flags and counts from
 * SharedPreferencesUtil that other code writes. clearFloatDots resets most of them. The IMEI and
 * MAC readers catch failures and return an empty string instead of null.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

/**
 * 通用工具：提示、跳转、校验、设备信息、红点规则
 */
public class GlobalUtil {

    private static final String TAG = GlobalUtil.class.getName();

    /**
     * 平台 APP 的包名和下载地址
     */
    private static final String GM_APP_PACKAGE_NAME = "com.gm88.game";
    private static final String GM_APP_DOWNLOAD_URL = "https://m.gameportal.example/download/";

    /**
     * 网络类型
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    /**
     * Weights for the first 17 digits of an 18-digit ID number, applied in order by isIdNum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Check characters indexed by the weighted sum modulo 11, so index 2 gives X.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static void shortToast(final String msg) {
        // Off the main thread, the toast is posted to the main looper, since Toast needs a looper
        // thread. Using the application context means no activity is held.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Config.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Config.getApplication(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 用浏览器打开链接
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 链接后面要拼参数，没有 ? 时补上
     */
    public static String getRealUrl(String url) {
        // Example: page?a=1 is returned as is, and page becomes page?. The url must not be null.
        if (url.contains("?")) {
            return url;
        }
        return url + "?";
    }

    /**
     * url 与 base 是否同源（协议和域名相同）：用户 token 只交给这样的页面
     */
    public static boolean isSameOrigin(String url, String base) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(base)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * num 占 total 的百分比，保留 scale 位小数
     */
    public static String accuracy(double num, double total, int scale) {
        // A zero total returns "0" instead of dividing by zero.
        if (total == 0) {
            return "0";
        }
        // Example: num 1, total 3, scale 2 gives 100/3 rounded half up to 33.33; num 2 gives
        // 66.67.
        return BigDecimal.valueOf(num).multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(total), scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 调试时打印请求参数
     */
    public static void testParams(Map<String, String> params) {
        // Parameters are logged only when Config.isDebug() is true.
        if (!Config.isDebug()) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ULogUtil.d(TAG, "[params] " + entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * 身份证号校验：18位（含校验位）或15位
     */
    public static boolean isIdNum(String idNum) {
        if (TextUtils.isEmpty(idNum)) {
            return false;
        }
        // A 15-digit number starting with 1-9 passes on format alone, with no check character.
        if (idNum.matches("[1-9]\\d{14}")) {
            return true;
        }
        if (!idNum.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the products are summed. sum
        // % 11 picks the expected last character, which is compared after upper-casing so x
        // matches X. Example: a sum of 189 gives 189 % 11 = 2, so the last character must be X.
        return Character.toUpperCase(idNum.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * 中文姓名：2-20个汉字，少数民族姓名可用·分隔
     */
    public static boolean isChineseName(String name) {
        // The length counts the separator too, so 19 Han characters plus one · is still within 20.
        if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 20) {
            return false;
        }
        // Only Han characters in U+4E00 to U+9FA5 are allowed, with · or • only between two runs
        // of them. A leading, trailing or doubled separator fails.
        return name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    }

    /**
     * 网络类型：0 无网络，1 wifi，2 移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as ethernet, is also reported as 0.
        return NETWORK_NONE;
    }

    /**
     * 设备号：IMEI，读不到时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw without the phone permission. The exception is logged, and the
            // ANDROID_ID fallback below is used.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            ULogUtil.d(TAG, "getIMEI failed: " + e.getMessage());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null: an empty string comes back when both sources fail.
        return imei == null ? "" : imei;
    }

    /**
     * 从 WifiManager 读取 MAC 地址
     */
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "getLocalMacAddress failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * 从网卡 wlan0 读取 MAC 地址
     */
    public static String getMacFromHardware() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the wlan0 interface is read. If there is none, the loop ends and an empty
                // string is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two uppercase hex digits, joined by colons, with negative
                    // bytes printed unsigned. For example, bytes 0x0A and 0xBC give 0A:BC.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            ULogUtil.d(TAG, "getMacFromHardware failed: " + e.getMessage());
        }
        return "";
    }

    /**
     * 是否安装了平台 APP
     */
    public static boolean hasInstallGMApp() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // how false is produced.
            Config.getApplication().getPackageManager().getPackageInfo(GM_APP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 去下载平台 APP
     */
    public static void goToDownLoadGMApk() {
        openUrl(Config.getApplication(), GM_APP_DOWNLOAD_URL);
    }

    /**
     * 打开平台 APP 的优惠券页面
     */
    public static void goToAppCouponActivity(Context context) {
        goToGMApp(context, "coupon", null);
    }

    /**
     * 打开平台 APP 的 VIP 周礼包页面
     */
    public static void goToAppVipWeekGift(Context context) {
        goToGMApp(context, "vip_week_gift", null);
    }

    /**
     * 打开平台 APP 的 VIP 升级礼包页面
     */
    public static void goToAppVipUpdateGift(Context context, String vipLevel) {
        goToGMApp(context, "vip_upgrade_gift", vipLevel);
    }

    /**
     * With no launch intent, meaning the platform app is not installed, the download page opens
     * instead.
     */
    private static void goToGMApp(Context context, String page, String vipLevel) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GM_APP_PACKAGE_NAME);
        if (intent == null) {
            goToDownLoadGMApk();
            return;
        }
        // The target page goes in gm_jump_page. vip_level is added only when a level is given.
        intent.putExtra("gm_jump_page", page);
        if (vipLevel != null) {
            intent.putExtra("vip_level", vipLevel);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    //-----------------------     红点规则    ---------------------------------

    /**
     * 悬浮球正在提示“有优惠券待领取”
     */
    public static boolean shouldShowFloatIconCouponSendTips() {
        // Both conditions must hold: the current tips type must be the coupon one, and at least
        // one coupon must be waiting.
        return "float_tips_type_send_coupon_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""))
                && getWaitToGetCouponCount() > 0;
    }

    /**
     * 有新消息未查看
     */
    public static boolean shouldShowFloatMsgTips() {
        return SharedPreferencesUtil.getBoolean("gm_user_message_has_update", false);
    }

    /**
     * 还没有读过任何活动
     */
    public static boolean shouldShowActivityDot() {
        // The dot disappears as soon as any activity id has been saved as read.
        return TextUtils.isEmpty(SharedPreferencesUtil.getString("gm_has_read_activity_list", ""));
    }

    /**
     * 有新的平台礼包或优惠券
     */
    public static boolean shouldShowVipTips() {
        return SharedPreferencesUtil.getBoolean("gm_user_has_new_platform_gift_or_coupon", false);
    }

    /**
     * 个人中心：有优惠券待领取
     */
    public static boolean shouldShowAccountDot() {
        return getWaitToGetCouponCount() > 0;
    }

    /**
     * 退出登录时清掉悬浮球和用户中心的红点状态
     */
    public static void clearFloatDots() {
        // The read-activity list and the new platform gift or coupon flag are not reset here, so
        // the activity dot and the VIP tip keep their state.
        SharedPreferencesUtil.saveString("gm_current_float_tips_type", "");
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_gift", false);
        SharedPreferencesUtil.saveBoolean("gm_user_gift_has_update", false);
        SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
        SharedPreferencesUtil.saveString("gm_has_wait_to_get_coupon", "0");
    }

    private static int getWaitToGetCouponCount() {
        try {
            // A stored value that is not an integer counts as 0, so no dot is shown.
            return Integer.parseInt(SharedPreferencesUtil.getString("gm_has_wait_to_get_coupon", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
