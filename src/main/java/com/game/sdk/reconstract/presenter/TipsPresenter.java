/*
 * Keeps at most one real-name tips dialog through one static reference. Each show call first
 * dismisses and clears any current dialog, then builds, configures and shows a new one.
 */
package com.game.sdk.reconstract.presenter;

import android.content.Context;

import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 实名认证(防沉迷)提示弹框的显示和隐藏
 */
public class TipsPresenter {
    private static final String TAG = TipsPresenter.class.getName();

    /**
     * Shared by all callers; null before the first show and after each hide.
     */
    private static RealNameTipsDialog realNameTipsDialog;

    /**
     * @param time_remain 剩余可游玩时长(分钟)
     * @param type        提示类型，见 RealNameTipsDialog 的常量
     * @param canPay      还可充值的金额
     */
    public static void showRealNameTipsDialog(Context context, int time_remain, int type, String canPay) {
        showRealNameTipsDialog(context, time_remain, type, canPay, "");
    }

    /**
     * @param errorMsg 服务端下发的提示文案，为空时用默认文案
     */
    public static void showRealNameTipsDialog(Context context, int time_remain, int type, String canPay, String errorMsg) {
        ULogUtil.d(TAG, "[showRealNameTipsDialog] type:" + type);
        hideRealNameTipsDialog();
        realNameTipsDialog = new RealNameTipsDialog(context, time_remain, type, canPay);
        realNameTipsDialog.setRealNameErrorMsg(errorMsg);
        realNameTipsDialog.show();
    }

    public static void hideRealNameTipsDialog() {
        if (realNameTipsDialog != null && realNameTipsDialog.isShowing()) {
            realNameTipsDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a dismissed dialog is not kept.
        realNameTipsDialog = null;
    }
}
