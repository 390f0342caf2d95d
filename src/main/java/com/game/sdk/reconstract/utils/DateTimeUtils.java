/*
 * Formats a numeric timestamp string as yyyy-MM-dd HH:mm in the device's default time zone.
 */
package com.game.sdk.reconstract.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateTimeUtils {

    /**
     * 服务端的时间戳（秒）转为 yyyy-MM-dd HH:mm，不是时间戳时原样返回
     */
    public static String changeToTime(String time) {
        // Text that is not all digits is returned as given, and null becomes "".
        if (TextUtils.isEmpty(time) || !time.matches("\\d+")) {
            return time == null ? "" : time;
        }
        long millis = Long.parseLong(time);
        // Up to 10 digits is read as seconds and longer as milliseconds. For example, "1700000000"
        // becomes 1700000000000 ms.
        if (time.length() <= 10) {
            millis = millis * 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
