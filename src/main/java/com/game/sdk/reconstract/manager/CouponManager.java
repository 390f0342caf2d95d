/*
 * Posts a coupon.list request for the current game and hands the parsed CouponListResultEntity
 * straight to the caller's callback, without logging the result.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券请求
 */

public class CouponManager {
    private static final String TAG = CouponManager.class.getName();

    /**
     * 当前用户在本游戏可用的优惠券
     */
    public void getCouponList(HttpRequestCallback callback) {
        ULogUtil.d(TAG, "[getCouponList....]    start");
        Map<String, String> map = new HashMap<>();
        map.put("action", "coupon.list");
        // When no user is logged in, the token is an empty string and the request is still sent.
        map.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser()
                .getToken() : "");
        map.put("game_id", Config.getGameId());
        HttpProxy.post(map, CouponListResultEntity.class, callback);
    }
}
