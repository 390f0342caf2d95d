/*
 * Records, in shared preferences, when the current user last opened the announcement. Keys carry
 * the uid set by saveUserLoginTime, so each user has their own entry. Until that call, uid is
 * empty and the keys have no suffix. getOpened counts as "opened today" only a stored time that
 * falls on the same calendar day as now.
 */
package com.game.sdk.reconstract.base;

import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公告（banner）当日是否已打开，按登录用户记录
 */
public class BannerConfig {

    private static BannerConfig instance;

    private String uid = "";

    /**
     * Lazily creates one shared instance; the uid it holds applies to every caller.
     */
    public static BannerConfig getInstance() {
        if (instance == null) {
            instance = new BannerConfig();
        }
        return instance;
    }

    /**
     * 保存登录用户和登录时间
     */
    public void saveUserLoginTime(String uid) {
        // This must be called at login before getOpened or setOpened, because those use this uid
        // in their keys.
        this.uid = uid;
        SharedPreferencesUtil.saveLong("gm_banner_user_login_time" + uid, System.currentTimeMillis());
    }

    /**
     * 当前用户今天是否已打开过公告
     */
    public boolean getOpened() {
        long openedTime = SharedPreferencesUtil.getLong("gm_banner_opened_time" + uid, 0);
        // 0 means never opened, or cleared by setOpened(false).
        if (openedTime == 0) {
            return false;
        }
        // Compares days, not a 24-hour span. Opened at 23:50 and checked at 00:10 the next day
        // gives different dates, so the result is false.
        return isSameData(System.currentTimeMillis() + "", openedTime + "");
    }

    public void setOpened(boolean opened) {
        // false stores 0 instead of removing the key; getOpened reads 0 as not opened.
        SharedPreferencesUtil.saveLong("gm_banner_opened_time" + uid, opened ? System.currentTimeMillis() : 0);
    }

    /**
     * 两个毫秒时间戳是否在同一天
     */
    public boolean isSameData(String time1, String time2) {
        // Dates are formatted in the device's default time zone, so "same day" follows local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day1 = format.format(new Date(Long.parseLong(time1)));
        String day2 = format.format(new Date(Long.parseLong(time2)));
        return day1.equals(day2);
    }
}
