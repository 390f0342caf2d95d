/*
 * Asks the user, before paying, whether to bind a phone first. It reuses
 * PurchaseConfirmDialogFragment.PurchaseDialogListener: the continue-binding button calls
 * onConfirm and the not-now button calls onCancel. Either button then closes the dialog.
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

/**
 * title: 支付前绑定手机的确认面板
 */
public class PurchaseBindPhoneConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView tips_TV, cancel_TV, confirm_TV;

    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;

    public void setListener(PurchaseConfirmDialogFragment.PurchaseDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the inflated layout's own shape show, and the
        // window is fixed at 270 pixels wide with its height wrapping the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Taps outside are ignored, but the back key still cancels the dialog, and that path calls
        // neither listener method.
        getDialog().setCancelable(true);
        getDialog().getWindow().setLayout(270, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_purchase_bind_phone_confirm_guaimao"), null, false);
        tips_TV = (TextView) view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_dialog_tips"));
        cancel_TV = (TextView) view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_dialog_cancel"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_dialog_confirm"));
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        tips_TV.setText("为了您的账号安全，建议绑定手机后再进行支付");
        cancel_TV.setText("暂不绑定");
        confirm_TV.setText("继续绑定");
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancel_TV.getId() && listener != null) {
            listener.onCancel();
        }
        if (v.getId() == confirm_TV.getId() && listener != null) {
            listener.onConfirm();
        }
        // Dismisses on every click, even when no listener was set.
        dismiss();
    }
}
