/*
 * Reduces a set of runtime permissions to those the app does not hold yet.
 */
package com.game.sdk.reconstract.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限是否已授予
 */
public class CheckPermission {

    /**
     * 返回还未授予的权限
     */
    public static List<String> checkPermissionDenied(Context context, String[] permissions) {
        // The order and any duplicates of the input are kept. An empty array, or one in which
        // every permission is granted, gives an empty list, never null.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
