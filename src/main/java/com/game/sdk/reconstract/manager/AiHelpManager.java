package com.game.sdk.reconstract.manager;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.gm88.gmutils.SDKLog;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs player details to AIHelp and tracks whether unread support messages exist.
 */
public class AiHelpManager {
    /**
     * Written only by the polling callback. It stays false until a positive count arrives.
     */
    public static boolean AiHelpNewMessage = false;

    /**
     * Role, server and game details travel as one JSON string in the custom data.
     */
    public static void updateUserInfo(String role_id, String server_id, String role_name) {
        JSONObject customData = new JSONObject();
        try {
            customData.put("roleId", role_id);
            customData.put("serverId", server_id);
            customData.put("gameId", Config.getGameId());
            customData.put("gameName", Config.getGameName());
            customData.put("roleName", role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Falls back to an empty user id when no user or uid is available yet.
        String userId = "";
        if (UserModel.getInstance().getUser() != null &&
                UserModel.getInstance().getUser().getUid() != null) {
            userId = UserModel.getInstance().getUser().getUid();
        }
        UserConfig userConfig = new UserConfig.Builder()
                .setCustomData(customData.toString())
                .setUserId(userId)
                .setServerId(server_id)
                .build();

        SDKLog.d("AIHELP","updateUserInfo， userId="+userId);
        AIHelpSupport.updateUserInfo(userConfig);
    }

    public static void startPolling(String uid) {
        SDKLog.d("AIHELP","startPolling");
        // Registers the uid before polling starts, so unread counts refer to this user.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder().setUserId(uid).build());
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int msgCount) {
                SDKLog.d("AIHELP","msgCount="+msgCount);
                // Only a positive count shows the red dot. A zero count clears the flag but does
                // not hide the dot here.
                if (msgCount > 0) {
                    FloatWindow.getInstance(Platform.getInstance().getContext())
                            .showRedDot();
                    AiHelpNewMessage = true;
                } else {
                    AiHelpNewMessage = false;
                }
                SDKLog.d("AIHELP","AiHelpNewMessage="+AiHelpNewMessage);
            }
        });
    }
}
