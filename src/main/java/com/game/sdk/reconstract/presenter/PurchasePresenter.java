/*
 * Opens the payment screen for a purchase and holds the shared ipaynow plugin. initNowPay fills
 * the static mIpaynowPlugin. doPay stores the purchase in ConfigManager and also passes it to
 * PurchaseActivity.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.ipaynow.plugin.api.IpaynowPlugin;

public class PurchasePresenter {
    private static final String TAG = PurchasePresenter.class.getName();

    //现在支付插件
    public static IpaynowPlugin mIpaynowPlugin;

    /**
     * mIpaynowPlugin stays null until this method runs, so it must be called before the field is
     * used.
     */
    public static void initNowPay(Activity activity) {
        mIpaynowPlugin = IpaynowPlugin.getInstance().init(activity);
    }

    /**
     * 打开支付页面
     */
    public static void doPay(Activity activity, Purchase purchase) {
        // Without a logged-in user the screen is never opened and the user sees only a toast.
        if (!UserModel.getInstance().isLogin()) {
            GlobalUtil.shortToast("请先登录");
            return;
        }
        ULogUtil.d(TAG, "[doPay] " + purchase.getProductName() + " " + purchase.getCoins());
        ConfigManager.getInstance().setmPurchase(purchase);
        Intent intent = new Intent(activity, PurchaseActivity.class);
        // The purchase is passed both through ConfigManager and as this extra, so Purchase must be
        // a type that putExtra accepts.
        intent.putExtra("data_for_purchase_entity", purchase);
        activity.startActivity(intent);
    }
}
