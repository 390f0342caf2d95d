/*
 * Contract for asking the user only for permissions that are not yet granted.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    /**
     * 申请还未授予的权限
     *
     * @return 全部已授予时返回true，否则发起申请并返回false
     */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
