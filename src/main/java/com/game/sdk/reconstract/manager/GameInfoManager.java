/*
 * Builds and sends the SDK's game-side requests (heartbeat, role creation or guide status, role
 * report, share lookup) through HttpProxy, and keeps the last reported role in SharedPreferences.
 * Each request method fills a string map with an action name, the logged-in user's token and the
 * configured game id, then hands it to HttpProxy.post or get. The heartbeat result drives forced
 * logout and the real-name play-time dialogs, using ID-card settings cached in ConfigManager.
 * doUpdateRole writes the role locally before posting, and getGameUserInfo reads it back.
 * getTimeStamp and getDeviceInfo supply shared request fields.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.GameUserInfo;
import com.game.sdk.reconstract.model.GetIdCardInfoEty;
import com.game.sdk.reconstract.presenter.TipsPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳、角色信息上报等游戏相关请求
 */

public class GameInfoManager {
    private static final String TAG = GameInfoManager.class.getName();
    private static final String SELNUMBER="由于您的账号多次违反了《示例游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：100000000，或者联系客服热线：400-000-0000";

    /**
     * 心跳请求，未登录时不发送
     */
    public static void doHeartbeatLink(int interval, String is_front, HttpRequestCallback requestCallback) {

        // requestCallback must be non-null; both wrapped callbacks call it without a check.
        ULogUtil.d(TAG, "[doHeartbeatLink....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.heartbeat");
        //公参
        map.put("ts", String.valueOf(getTimeStamp()));
        map.put("fcm", "2");
        // When no user is logged in the method returns before posting, so neither callback method
        // runs and the caller gets no reply at all.
        if (!UserModel.getInstance().isLogin()){
            return;
        }
        // Only reached when logged in, so the token is always the current user's.
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        //业务参数
        map.put("is_front", is_front);
        map.put("game_id", Config.getGameId());
        map.put("device_info", getDeviceInfo());
        map.put("interval", String.valueOf(interval));

        // The anonymous callback runs the base class handling first, then forwards the same result
        // or failure text to the caller.
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onSuccess");
                super.onSuccess(result);
                requestCallback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                ULogUtil.d(TAG, "[doHeartbeatLink....]    onFail");
                super.onFail(result);
                requestCallback.onFail(result);
            }
        });
    }

    /**
     * Sends the same action as the role report, but with a caller-chosen status plus a timestamp
     * and device info. With no login the token is sent as an empty string, not skipped.
     */
    public static void doCreatRoleOrBeginnerGuide(String status, HttpRequestCallback requestCallback) {
        ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.update_role");
        //公参
        map.put("ts", String.valueOf(getTimeStamp()));
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        //业务参数
        map.put("game_id", Config.getGameId());
        map.put("status", status);
        map.put("device_info", getDeviceInfo());
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onSuccess");
                super.onSuccess(result);
                // Logs the raw result at error level whatever its content, before forwarding it.
                Log.e("doBeginnerGuide: ", result.toString());
                requestCallback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                ULogUtil.d(TAG, "[doCreatRoleOrBeginnerGuide....]    onFail");
                super.onFail(result);
                requestCallback.onFail(result);
            }
        });
    }

    /**
     * 上报角色信息，并在本地保存一份
     */
    public static void doUpdateRole(String game_level, String role_name, String server_id, String role_id,
                                    String zone_id, HttpRequestCallback requestCallback) {
        // Unlike the heartbeat, this request carries no timestamp or device info and a fixed
        // status of "3".
        ULogUtil.d(TAG, "[doUpdateRole....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "system.update_role");
        //公参
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        //业务参数
        map.put("game_id", Config.getGameId());
        map.put("status", "3");
        map.put("game_level", game_level);
        map.put("role_name", role_name);
        map.put("server_id", server_id);
        map.put("role_id", role_id);
        map.put("zone_id", zone_id);
        // The role is stored before the post, so getGameUserInfo returns it even when the request
        // later fails.
        saveTempGameUserInfo(role_id,game_level,server_id,role_name,zone_id);
        // Runs after the local save and before the network call.
        Thinking.updateSuperProperties();//更新属性
        HttpProxy.post(map, BaseResult.class, new HttpRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onSuccess" + result.toString());
                super.onSuccess(result);
                requestCallback.onSuccess(result);
            }

            @Override
            public void onFail(String result) {
                ULogUtil.d(TAG, "[doUpdateRole....]    onFail");
                super.onFail(result);
                requestCallback.onFail(result);
            }
        });
    }

    /**
     * 心跳
     * @param is_front 是否在前台
     * @param interval 间隔
     */
    public static void heartLink(String is_front,  int interval){
        // Handles the heartbeat reply in two stages: a forced logout check, then real-name
        // handling. Failures only reach the base class handling.
        doHeartbeatLink(interval, is_front, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                BaseResult baseResult = (BaseResult) result;
                // A reply without event_type skips both the logout and the real-name handling.
                if (baseResult.event_type == null) return;
                // Event type "1" or "2" removes the float window, logs the account out and flags
                // the usercenter switch. The code then still goes on to the real-name step.
                if (baseResult.event_type.equals("1") || baseResult.event_type.equals("2")) {
                    FloatWindow.destroy();
                    UserPresenter.logoutAccount(Platform.getInstance().getContext());
                    Platform.getInstance().logout();
                    ConfigManager.getInstance().setSwitchFromUsercenter(true);
                }

                // Uses the cached ID-card settings when present. Otherwise it fetches them, caches
                // them, and then runs the same step. Only a successful fetch leads on, so a failed
                // fetch shows no dialog.
                if (ConfigManager.getInstance().getmGetIdCardInfoEty() != null) {
                    doRealNameInfo(baseResult);
                }else{
                    UserCenterManager.getIdCardInfo(new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GetIdCardInfoEty getIdCardInfoEty = (GetIdCardInfoEty) result;
                            ConfigManager.getInstance().setmGetIdCardInfoEty(getIdCardInfoEty);
                            doRealNameInfo(baseResult);
                        }
                    });
                }
            }

            @Override
            public void onFail(String result) {
                super.onFail(result);
            }
        });
    }

    /**
     * Acts only when real-name checking is enabled ("1") and the reply has active_time. It stores
     * total play time, then limit_login and time_left, and may show a tip or open the ID-card
     * binding screen.
     */
    public static void doRealNameInfo(BaseResult baseResult) {
        if (ConfigManager.getInstance().getmGetIdCardInfoEty() != null) {
            if (ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null){
                if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")){
                    //获取游玩时长
                    if (baseResult.active_time != null) {
                        ULogUtil.e(TAG, baseResult.active_time);
                        ConfigManager.getInstance().setAllOfPlayTime(baseResult.active_time);
                        // A null or empty limit_login stops here, after the play time is stored
                        // but before the limit fields are updated.
                        if(baseResult.limit_login == null || baseResult.limit_login.isEmpty()){
                            return;
                        }
                        ConfigManager.getInstance().getBanShuRealnameCheck().setLimit_login(baseResult.limit_login);
                        ConfigManager.getInstance().getBanShuRealnameCheck().setTime_left(baseResult.time_left);
                        // The literal text "null" is rejected only after it has been copied into
                        // the check object.
                        if (baseResult.limit_login == null || baseResult.limit_login.equals("null")
                                || baseResult.limit_login.isEmpty()) {
                            return;
                        }
                        //弹框逻辑
                        if (Integer.parseInt(baseResult.limit_login) > 0) {
                            // 剩余时间换算为分钟，向上取整
                            double time = Double.parseDouble(baseResult.time_left);
                            // time_left is in seconds and rounded up to minutes. For example 841
                            // to 900 seconds give 15, 901 gives 16, and 1 to 60 give 1. A null
                            // time_left throws NullPointerException, and non-numeric text in
                            // either field throws NumberFormatException.
                            int timeleft = (int)Math.ceil(time/60);
                            // Only an exact 15-minute value gives the warning. The code picked
                            // depends on whether limit_login is 1.
                            if (timeleft == 15) {
                                if (Integer.parseInt(baseResult.limit_login) == 1){
                                    TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 15,1111,"");
                                }else {
                                    TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 15,1110,"");
                                }
                            } else if (timeleft <= 1) {
                                if (Integer.parseInt(baseResult.limit_login) == 3) {
                                    TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 0, 1108,"",
                                            baseResult.realname_error);
                                }else if(Integer.parseInt(baseResult.limit_login) == 2) {
                                    TipsPresenter.showRealNameTipsDialog(Platform.getInstance().getContext(), 0, 1109,"",
                                            baseResult.realname_error);
                                }else if (Integer.parseInt(baseResult.limit_login) == 1){
                                    // 跳转实名绑定页面
                                    Intent i = new Intent();
                                    i.setClass(Platform.getInstance().getContext(),
                                            BindIdCardActivity.class);
                                    i.putExtra("from", 1112);
                                    i.putExtra("errorMsg",baseResult.realname_error);
                                    Platform.getInstance().getContext().startActivity(i);
                                }
                            }
                        }

                    }
                }
            }

        } else {
            ULogUtil.d(TAG, "[心跳时候弹框处理....] getmGetIdCardInfoEty : =null");
        }
    }
    /**
     * 创建角色
     */
    public static void creatRoleOrbeginnerGuide(String status) {
        // Fire-and-forget: the result and any failure are ignored.
        doCreatRoleOrBeginnerGuide(status,  new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * Updates the AiHelp user info first, then reports the role with an empty zone id and ignores
     * the outcome.
     */
    public static void doUpdateRole(String game_level, String role_name, String server_id, String role_id) {
        AiHelpManager.updateUserInfo(role_id,server_id,role_name);
        doUpdateRole(game_level, role_name, server_id,  role_id,"", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    /**
     * Same as the four-argument form but passes the given zone id through.
     */
    public static void doUpdateRole(String game_level,  String role_name, String server_id, String role_id,String zone_id) {
        AiHelpManager.updateUserInfo(role_id,server_id,role_name);
        doUpdateRole(game_level, role_name, server_id,  role_id,zone_id ,new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    public static long getTimeStamp() {
        // Seconds since the epoch, truncated by integer division, so 1234999 ms gives 1234.
        long timeStamp = System.currentTimeMillis() / 1000;
        return timeStamp;
    }

    /**
     * 获取设备信息
     */

    public static  String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();

        // Any exception stops filling, so the returned JSON holds only the keys put before the
        // failure.
        try {
            deviceInfo.put("oc", "android");
            deviceInfo.put("osv", Build.VERSION.RELEASE);
            deviceInfo.put("mac", GlobalUtil.getLocalMacAddress(Platform.getInstance().getContext()));
            deviceInfo.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
            String network = "";
            // Network type 1 maps to "wifi" and 2 to "mobile". Any other value leaves "network" as
            // an empty string.
            switch (GlobalUtil.getNetworkType(Platform.getInstance().getContext())){
                case 1:
                    network = "wifi";
                    break;
                case 2:
                    network = "mobile";
                    break;
                default:
                    break;
            }
            deviceInfo.put("network", network);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ULogUtil.d(TAG, deviceInfo.toString());
        return deviceInfo.toString();
    }

    /**
     * 通过广播提示防沉迷和选号
     */
    public static void roleCaveatOrSelNumDialog(String title,String message){
        // Delivered only to local receivers registered for the "caveat" action, which read the
        // title and message extras.
        Intent intent = new Intent();
        intent.setAction("caveat");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    /**
     * 保存游戏内的用户信息
     */
    public static void saveTempGameUserInfo(String roleId, String roleLevel, String serverId,String role_name,String zone_id) {
        // With the platform JSONObject, a null argument removes that key, so it reads back later
        // as an empty string.
        JSONObject gameUserInfo = new JSONObject();
        try {
            gameUserInfo.put("roleId", roleId);
            gameUserInfo.put("roleLevel", roleLevel);
            gameUserInfo.put("serverId", serverId);
            gameUserInfo.put("roleName", role_name);
            gameUserInfo.put("zoneId", zone_id);
            Log.i(TAG, "saveTempGameUserInfo :" + gameUserInfo.toString());
        } catch (JSONException e) {
        }
        // Saved even if building the JSON failed, overwriting any earlier role.
        SharedPreferencesUtil.saveString("gm_game_temp_user_info",gameUserInfo.toString());
    }

    /**
     * 清除用户信息
     */
    public static void clearTempGameUserInfo() {
        // Writing an empty string makes the next getGameUserInfo fail to parse it and return null.
        SharedPreferencesUtil.saveString("gm_game_temp_user_info","");
    }

    /**
     * 获取游戏内的用户信息
     */
    public static GameUserInfo getGameUserInfo() {
        String gameUserInfoJson = SharedPreferencesUtil.getString("gm_game_temp_user_info","");
        JSONObject gameUserInfo = null;
        try {
            // Parsing fails on the empty default or cleared value, which leaves gameUserInfo null.
            gameUserInfo = new JSONObject(gameUserInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gameUserInfo == null) {
            return null;
        }
        // optString returns "" for any missing key, so partial records still produce an object.
        String roleId = gameUserInfo.optString("roleId");
        String roleLevel = gameUserInfo.optString("roleLevel");
        String serverId = gameUserInfo.optString("serverId");
        String roleName = gameUserInfo.optString("roleName");
        String zoneId = gameUserInfo.optString("zoneId");
        // The constructor takes id, level and server. Name and zone are set afterwards.
        GameUserInfo gameUserInfoBean = new GameUserInfo(roleId,roleLevel,serverId);
        gameUserInfoBean.setRoleName(roleName);
        gameUserInfoBean.setZoneId(zoneId);
        return gameUserInfoBean;
    }


    /**
     * Sent as a GET with the game id under both "id" and "game_id" and share_num fixed at "0". The
     * callback is passed straight to HttpProxy with no wrapping.
     */
    public static void getShareInfo(String shareId,HttpRequestCallback httpRequestCallback) {

        Map<String, String> map = new HashMap<>();
        //业务参数
        map.put("action", "game.mgshare");
        map.put("id", Config.getGameId());
        map.put("game_id", Config.getGameId());
        map.put("share_id", shareId);
        map.put("share_num", "0");
        HttpProxy.get(map,null, httpRequestCallback);

    }

}
