/*
 * Dialog that offers to download an app. The confirm button calls GlobalUtil.goToDownLoadGMApk,
 * the cancel branch does nothing of its own, and either click then dismisses the dialog. The
 * window is transparent, 270 px wide, and closes on back but not on an outside touch.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 提供下载GM的弹窗界面
 */
public class GuideDownloadAppDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout cancel_RL;
    private RelativeLayout confirm_RL;

    private DialogGeneralButtonClickListener listener;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);
        // Window.setLayout takes pixels, so the width stays 270 px whatever the screen density;
        // the height follows the content.
        getDialog().getWindow().setLayout(270, WindowManager.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(Config.getLayoutByName("dialog_get_vip_gift_guide_download_app_guaimao"), null, false);
        cancel_RL = (RelativeLayout) view.findViewById(Config.getIdByName("rl_guide_download_app_cancel_guaimao"));
        confirm_RL = (RelativeLayout) view.findViewById(Config.getIdByName("rl_guide_download_app_confirm_guaimao"));
        cancel_RL.setOnClickListener(this);
        confirm_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancel_RL.getId()) {
        }
        if (v.getId() == confirm_RL.getId()) {
            GlobalUtil.goToDownLoadGMApk();
        }
        // Runs after both checks, so every click on either button closes the dialog, including
        // after the download call.
        dismiss();
    }

}
