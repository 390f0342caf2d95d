/*
 * Contract for handling the result arrays of a permission request made by an activity.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {
    /**
     * 处理权限申请结果
     *
     * @return 全部授予时返回true
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
