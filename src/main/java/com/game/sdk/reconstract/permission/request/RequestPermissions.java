/*
 * Shared singleton that asks for missing runtime permissions, using CheckPermission to find which
 * ones to request.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 运行时权限申请，结果回到 Activity 的 onRequestPermissionsResult
 */
public class RequestPermissions implements IRequestPermissions {

    private static RequestPermissions instance;

    public static RequestPermissions getInstance() {
        if (instance == null) {
            instance = new RequestPermissions();
        }
        return instance;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        List<String> denied = CheckPermission.checkPermissionDenied(activity, permissions);
        // When nothing is missing, no dialog is shown and the caller may go ahead at once.
        if (denied.isEmpty()) {
            return true;
        }
        // Only the denied subset is requested. resultCode is passed as the request code so that
        // the activity can match the reply.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), resultCode);
        return false;
    }
}
