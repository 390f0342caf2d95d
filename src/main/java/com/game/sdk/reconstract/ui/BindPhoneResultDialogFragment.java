/*
 * Shows a non-cancellable success dialog after a phone is bound. The type argument chooses the
 * confirm text, and a tap on confirm notifies an optional PurchaseSuccessDialogListener before the
 * dialog closes.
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
 * title: 绑定手机结果面板
 */
public class BindPhoneResultDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView tips_TV, confirm_TV;

    //0 -- 个人中心绑定手机
    //1 -- 支付前绑定手机
    private int cur_type = 0;

    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with a Bundle.
        // A missing key gives 0, the user-center case.
        cur_type = getArguments().getInt("data_for_bind_phone_dialog_type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // setLayout takes pixels, so the width is 270 raw pixels whatever the screen density.
        getDialog().getWindow().setLayout(270, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_bind_phone_result_guaimao"), null, false);
        tips_TV = (TextView) view.findViewById(getIdByName("tv_bind_phone_result_dialog_tips"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_bind_phone_result_dialog_confirm"));
        confirm_TV.setOnClickListener(this);

        tips_TV.setText("手机绑定成功");
        // Any type other than 1, including the default 0, shows the plain confirm text.
        confirm_TV.setText(cur_type == 1 ? "继续支付" : "确定");
        return view;
    }

    @Override
    public void onClick(View v) {
        // The listener is only called for the confirm view. Dismiss runs for any click, including
        // when no listener is set.
        if (v.getId() == confirm_TV.getId() && listener != null) {
            listener.onSuccessConfirm();
        }
        dismiss();
    }
}
