/*
 * Stores the gift and message update flags that drive red-dot hints in SharedPreferencesUtil,
 * overwriting whatever was saved before.
 */
package com.game.sdk.reconstract.base;

import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * 礼包、消息是否有更新的本地状态（红点提示用）
 */
public class CountTipsEntityHolder {

    /**
     * 礼包更新状态，进入礼包列表后置为false
     */
    public static void updateGiftUpdateStatus(boolean hasUpdate) {
        // Both gift keys get the same value, so they always match after this call.
        SharedPreferencesUtil.saveBoolean("gm_user_gift_has_update", hasUpdate);
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_gift", hasUpdate);
    }

    /**
     * 消息更新状态，进入消息列表后置为false
     */
    public static void updateMessageUpdateStatus(boolean hasUpdate) {
        SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", hasUpdate);
    }
}
