/*
 * Evaluates a permission result and returns true only when the result is non-empty and every entry
 * is granted. If any denied permission no longer offers a rationale, it opens one dialog offering
 * to jump to this app's system settings page.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

/**
 * 处理权限申请结果：被拒绝且不再询问时，引导用户去应用设置里开启
 */
public class RequestPermissionsResultSetApp implements IRequestPermissionsResult {

    private static RequestPermissionsResultSetApp instance;

    public static RequestPermissionsResultSetApp getInstance() {
        if (instance == null) {
            instance = new RequestPermissionsResultSetApp();
        }
        return instance;
    }

    @Override
    public boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        boolean allGranted = grantResults.length > 0;//申请被中断时结果为空，不算授权
        boolean neverAskAgain = false;
        // permissions and grantResults are read by the same index, so both arrays must have equal
        // length. Example: results [granted, denied], where the second has no rationale, give
        // allGranted false and neverAskAgain true. The dialog then shows once and false is
        // returned.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (neverAskAgain) {
            showSettingDialog(activity);
        }
        return allGranted;
    }

    private void showSettingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("部分权限被拒绝，请到应用设置中开启，否则功能无法正常使用")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI points the settings screen at this app's own details
                        // page.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }
}
