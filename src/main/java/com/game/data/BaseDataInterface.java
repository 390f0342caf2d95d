/*
 * Declares every call a data-reporting plugin must accept: configuration strings, application and
 * main-activity setup, resume and pause, registration and login with their times, the order and
 * payment stages, named events with JSON parameters, role creation, level changes and app exit.
 */
package com.game.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * 数据上报插件的接口，插件类 com.game.dataplugin.BaseDataUtil 实现它
 */
public interface BaseDataInterface {

    void setDataInfo(String dataInfo);

    void initInApplication(Application application);

    void initInMainActivity(Activity activity);

    void onResume(Context context);

    void onPause(Context context);

    void registerSucc(String registerType, long registerTime);

    void loginSucc(String loginType, long loginTime);

    /**
     * The four payment-stage calls (create order, form submit, pay success, pay failed) share one
     * shape: pay type, price as a float, and product name.
     */
    void createOrder(String payType, float productPrice, String productName);

    void onFormSubmit(String payType, float productPrice, String productName);

    void paySucc(String payType, float productPrice, String productName);

    void setReportSetting(String settings);

    void payFailed(String payType, float productPrice, String productName);

    void eventInfo(String eventName, JSONObject eventParam);

    void payPageView();

    boolean isWsy();

    boolean isWsyRed();

    void exitApp();

    void createRole();

    void roleLevelUp(int level);
}
