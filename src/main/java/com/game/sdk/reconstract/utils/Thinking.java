/*
 * Wraps one static ThinkingAnalyticsSDK instance that init creates from the app id and report URL
 * held by ConfigManager. Until init has created it, each method except getInstance sends nothing,
 * so calls made without a valid configuration are dropped. The track helpers add gameId and
 * sdkVersion to events. Game, SDK, login method and role details are registered as super
 * properties, refreshed on init, login and logout. login also writes user profile properties and
 * sends login_success from a background thread.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.model.GameUserInfo;
import com.game.sdk.reconstract.presenter.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Thinking {
    /**
     * Stays null until init finds both config values, so getInstance may return null.
     */
    private static ThinkingAnalyticsSDK instance;
    private static final  String  TAG =  "Thinking";
    public static  void init(Context context){
        String appid = ConfigManager.getInstance().getThinkingAppid(context);
        String reportUrl = ConfigManager.getInstance().getThinkingReportUrl(context);
        Log.i(TAG,"config appid:"+appid);
        Log.i(TAG,"config reportUrl:"+reportUrl);
        // An empty or null app id or report URL leaves instance null.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(reportUrl)){
            Log.i(TAG,"GMConfig文件未填写appid或reporturl");
            return;
        }

        instance = ThinkingAnalyticsSDK.sharedInstance(context, appid, reportUrl);
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

        // Super properties are set before auto-tracking is enabled, so the automatic events that
        // follow already carry them.
        updateSuperProperties();
        instance.enableAutoTrack(eventTypeList);
    }


    public static void updateSuperProperties()
    {
        if (instance == null)
        {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", Config.getGameId());
            jsonObject.put("sdkVersion", Config.getSDKVersion());
            // org.json's put removes the key when the value is null, so a null login type leaves
            // loginMethod out.
            jsonObject.put("loginMethod", ConfigManager.getInstance().getCurrentLoginType());
            GameUserInfo gameUserInfo = GameInfoManager.getGameUserInfo();
            // The four role keys are added only when game user info exists.
            if (gameUserInfo != null) {
                jsonObject.put("roleId", gameUserInfo.getRoleId());
                jsonObject.put("serverId", gameUserInfo.getServerId());
                jsonObject.put("zoneId", gameUserInfo.getZoneId());
                jsonObject.put("roleName", gameUserInfo.getRoleName());
            }
            Log.i(TAG," thinking updateSuperProperties: "+jsonObject.toString());
            instance.setSuperProperties(jsonObject);

        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public static void login(String account){
        if (instance == null){
            return;
        }
        Log.i(TAG," thinking login account: "+account);
        // A failure in the SDK login is logged, and the profile update below still runs.
        try {
            instance.login(account);
        }catch (Exception e){
            Log.e(TAG,"login error",e);
        }

        Log.i(TAG," thinking login after ");
        String createTime = UserModel.getInstance().getUser().getUser_reg_time();
        String gender = UserModel.getInstance().getUser().sex;
        String birth = UserModel.getInstance().getUser().birthday;
        // true for any non-empty phone, false for null or empty.
        boolean isBindPhone = !TextUtils.isEmpty(UserModel.getInstance().getUser().phone);
        JSONObject jsonObject = new JSONObject();
        try {
            //用户注册时间
            jsonObject.put("createTime", createTime);
            //用户性别
            if (!TextUtils.isEmpty(gender)) {
                jsonObject.put("gender", gender);
            }
            //用户生日
            if (!TextUtils.isEmpty(birth)) {
                jsonObject.put("birth", birth);
            }
            //是否绑定手机号
            jsonObject.put("isBindPhone", isBindPhone );
            //用户首次登录方式
            jsonObject.put("FirstLoginMethod",  UserModel.getInstance().getUser().getLogin_type());
            instance.user_set(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateSuperProperties();

        // login_success is sent about 500 ms later from a new thread. If that thread is
        // interrupted during the sleep, the event is skipped.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    Thinking.track("login_success");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }



    public static void updateUserBindPhone(){
        if (instance == null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isBindPhone",true);
            instance.user_set(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void updateUserGender(String gender){
        if (instance == null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gender",gender);
            instance.user_set(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateUserBirth(String birth){
        if (instance == null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("birth",birth);
            instance.user_set(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logout(){
        if (instance == null){
            return;
        }
        // clearSuperProperties runs before the rebuild, so keys that are not re-added do not stay
        // attached. An example is the role fields when no game user info is returned after the
        // temporary info is cleared.
        instance.logout();
        GameInfoManager.clearTempGameUserInfo();
        ConfigManager.getInstance().setCurrentLoginType(null);
        //清除超级属性
        instance.clearSuperProperties();
        updateSuperProperties();
    }


    /**
     * authType itself is used as the event name, with only gameId and sdkVersion attached.
     */
    public static void trackAuth(String authType){
        if (instance == null){
            return;
        }
        Log.i(TAG,"trackAuth:"+authType);
        GameInfoManager.getGameUserInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", Config.getGameId());
            jsonObject.put("sdkVersion", Config.getSDKVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.track(authType,jsonObject);
    }


    public static void trackPayOrder(String orderId,double orderAmount,String roleId,String serverId)
    {
        // Example: a 6.0 order with known role info sends orderId, orderAmount, the four role keys
        // and, added by track, gameId and sdkVersion under pay_order.
        JSONObject jsonObject = new JSONObject();
        try {
            //传入订单编号
            jsonObject.put("orderId", orderId);
            //传入订单金额
            jsonObject.put("orderAmount", orderAmount);
            GameUserInfo gameUserInfo = GameInfoManager.getGameUserInfo();
            if (gameUserInfo != null){
                jsonObject.put("zoneId",gameUserInfo.getZoneId());
                jsonObject.put("roleName",gameUserInfo.getRoleName());
                jsonObject.put("roleId",gameUserInfo.getRoleId());
                jsonObject.put("serverId",gameUserInfo.getServerId());

            }
            Log.i(TAG,"trackPayOrder:"+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thinking.track("pay_order", jsonObject);
    }


    public static void trackPayOrderSuccess(String orderId,double orderAmount)
    {
        // Builds the same fields as trackPayOrder but sends them as pay_purchase.
        JSONObject jsonObject = new JSONObject();
        try {
            //传入订单编号
            jsonObject.put("orderId", orderId);
            //传入订单金额
            jsonObject.put("orderAmount", orderAmount);
            GameUserInfo gameUserInfo = GameInfoManager.getGameUserInfo();
            if (gameUserInfo != null){
                jsonObject.put("zoneId",gameUserInfo.getZoneId());
                jsonObject.put("roleName",gameUserInfo.getRoleName());
                jsonObject.put("serverId",gameUserInfo.getServerId());
                jsonObject.put("roleId",gameUserInfo.getRoleId());
            }
            Log.i(TAG,"trackPayOrder:"+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thinking.track("pay_purchase", jsonObject);
    }


    public static void track(String event,JSONObject jsonObject){
        if (instance == null){
            return;
        }

        Log.i(TAG,"track:"+event);
        // The caller's object gets the two common keys added in place. A null object is passed on
        // as is, so that event carries no properties from here.
        if (jsonObject != null){
            try {
                jsonObject.put("gameId", Config.getGameId());
                jsonObject.put("sdkVersion", Config.getSDKVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG,"track param:"+jsonObject.toString());
        }
        instance.track(event,jsonObject);
    }


    public static void trackWithSource(String event,String source){
        if (instance == null){
            return;
        }
        Log.i(TAG,"track:"+event+" source:"+source);

        // The event carries source plus the two common keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", source);
            jsonObject.put("gameId", Config.getGameId());
            jsonObject.put("sdkVersion", Config.getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        instance.track(event,jsonObject);
    }


    public static void track(String event){
        if (instance == null){
            return;
        }
        Log.i(TAG,"track:"+event);
        // The event carries only gameId and sdkVersion.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameId", Config.getGameId());
            jsonObject.put("sdkVersion", Config.getSDKVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.track(event,jsonObject);
    }

    /**
     * Returns null until init has created the instance.
     */
    public static ThinkingAnalyticsSDK getInstance() {
        return instance;
    }
}
