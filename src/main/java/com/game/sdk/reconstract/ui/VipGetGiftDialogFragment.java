/*
 * Tells the user their VIP level is too low to claim a gift and offers to view VIP details. The
 * cancel button calls DialogGeneralButtonClickListener.onCancel and the view-VIP button calls
 * onConfirm. Any click then closes the dialog.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;

/**
 * title: VIP礼包无法领取的提示面板
 */
public class VipGetGiftDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView tips_TV, cancel_TV, confirm_TV;

    private DialogGeneralButtonClickListener listener;

    public void setListener(DialogGeneralButtonClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Taps outside are ignored; the back key still closes the dialog without reaching the
        // listener.
        getDialog().setCancelable(true);
        // Fixed at 270 pixels wide, while the transparent background set above leaves the layout's
        // own shape visible.
        getDialog().getWindow().setLayout(270, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_vip_get_gift_guaimao"), null, false);
        tips_TV = (TextView) view.findViewById(getIdByName("tv_vip_get_gift_dialog_tips"));
        cancel_TV = (TextView) view.findViewById(getIdByName("tv_vip_get_gift_dialog_cancel"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_vip_get_gift_dialog_confirm"));
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        tips_TV.setText("您的VIP等级不足，暂不能领取该礼包");
        cancel_TV.setText("取消");
        confirm_TV.setText("查看VIP");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both checks run on each click. A null listener only skips the call, and dismiss still
        // runs.
        if (v.getId() == cancel_TV.getId() && listener != null) {
            listener.onCancel();
        }
        if (v.getId() == confirm_TV.getId() && listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }
}
