package com.game.sdk.reconstract.permission;

/**
 * 权限请求码
 */
public class PermissionUtils {
    /**
     * 启动时申请存储、电话权限
     */
    public static final int ResultCode1 = 100;
}
