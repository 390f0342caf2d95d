/*
 * Static helpers that read version data for the calling app, hash a file, and prepare a
 * verification-code field. The version lookups query PackageManager for the context's own package.
 * When that package cannot be found they fall back to 0 or an empty string. The MD5 helper streams
 * the file and returns lowercase hex, or null on failure.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 应用信息
 */
public class AppInfoUtils {

    /**
     * 应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Flags 0 requests no extra package data; only the version fields are read from the
            // result.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so 0 marks an unknown version.
        return 0;
    }

    /**
     * 应用的版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文件的 md5（32位小写），读取失败返回 null
     */
    public static String getFileMD5(File file) {
        // Null, missing or directory paths return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks and feeds only the len bytes actually read, so a final partial
            // chunk is hashed correctly.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives two characters,
                // 32 in all. For example, byte 0x0a becomes "0a", not "a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the stream on both success and failure. A close error is
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 验证码发送后，设置输入框提示（验证码首位）并让其获得焦点
     */
    public static void setETHindAndFocusable(EditText editText, String firstNum) {
        // The hint changes only when a first digit is given; focus is requested either way.
        if (!TextUtils.isEmpty(firstNum)) {
            editText.setHint("请输入以" + firstNum + "开头的验证码");
        }
        // Both focusable flags are set before requestFocus, because a view that cannot take focus
        // refuses the request.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
}
