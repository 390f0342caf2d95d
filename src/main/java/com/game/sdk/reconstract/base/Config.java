/*
 * Static settings shared across the SDK, set through setters and read by getters. application must
 * be set before getPackageName, getGameName or any resource lookup, because each of those calls
 * methods on it. Resources are found by name and type in the application's own package, so
 * layouts, ids, drawables, styles, animations and strings are looked up at run time instead of
 * through a generated R class.
 */
package com.game.sdk.reconstract.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * SDK 的静态配置，以及按名字查找资源
 */
public class Config {

    private static final String SDK_VERSION = "5.6.0";

    private static Application application;
    private static String gameId = "";
    private static boolean isDebug = false;
    private static String caid = "";
    private static String aihelpAppid = "";
    private static String aihelpAppkey = "";
    private static String aihelpDomain = "";
    private static String promote = "";
    private static boolean switch_community = false;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        Config.application = application;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        Config.gameId = gameId;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Config.isDebug = isDebug;
    }

    public static void setCaid(String caid) {
        Config.caid = caid;
    }

    public static String getAihelpAppid() {
        return aihelpAppid;
    }

    public static void setAihelpAppid(String aihelpAppid) {
        Config.aihelpAppid = aihelpAppid;
    }

    public static String getAihelpAppkey() {
        return aihelpAppkey;
    }

    public static void setAihelpAppkey(String aihelpAppkey) {
        Config.aihelpAppkey = aihelpAppkey;
    }

    public static String getAihelpDomain() {
        return aihelpDomain;
    }

    public static void setAihelpDomain(String aihelpDomain) {
        Config.aihelpDomain = aihelpDomain;
    }

    public static String getPackageName() {
        // This and getGameName use application directly, so setApplication must come first.
        return application.getPackageName();
    }

    /**
     * 游戏名，取应用的名称
     */
    public static String getGameName() {
        // The game name is the application label from the package manager, so it follows the host
        // app's label, including its translations.
        ApplicationInfo info = application.getApplicationInfo();
        return String.valueOf(application.getPackageManager().getApplicationLabel(info));
    }

    public static String getPromote() {
        return promote;
    }

    /**
     * 账单页地址，后面接 sid
     */
    public static String getPaybill() {
        // The host is chosen by isDebug, and the string ends with "sid=", so the caller appends
        // the session id directly.
        return (isDebug ? "https://demo.sdk.example" : "https://m.sdk.example") + "/index.php?act=paybill&sid=";
    }

    public static boolean isSwitch_community() {
        return switch_community;
    }

    public static int getLayoutByName(String layoutName) {
        return getResourceByName(layoutName, "layout");
    }

    public static int getIdByName(String idName) {
        return getResourceByName(idName, "id");
    }

    public static int getDrawableByName(String drawableName) {
        return getResourceByName(drawableName, "drawable");
    }

    public static int getStyleByName(String styleName) {
        return getResourceByName(styleName, "style");
    }

    public static int getAnimByName(String animName) {
        return getResourceByName(animName, "anim");
    }

    public static int getStringByName(String stringName) {
        return getResourceByName(stringName, "string");
    }

    /**
     * getIdentifier searches only the application's own package and returns 0 when no resource of
     * that name and type exists, so callers receive 0 rather than an exception.
     */
    private static int getResourceByName(String name, String type) {
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }
}
