/*
 * Shows a payment-success message built from the arguments. onCreate reads the order, the payment
 * type and the remaining balance, and onCreateView inflates the layout. onViewCreated fills in the
 * product line and, for coin or point payments, the balance. The confirm button notifies the
 * listener and closes the dialog.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.model.Purchase;

/**
 * title: 支付成功面板
 */
public class PurchaseSuccessDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Purchase purchase;

    private TextView productName_TV, balance_TV, confirm_TV;

    /**
     * Replaced in onCreate by the argument value, which Bundle.getString returns as null when the
     * key is missing.
     */
    private String balance = "";

    //1 -- 第三方支付
    //2 -- 猫币支付
    //3 -- 点券支付
    private int cur_type = -1;

    private PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
        // getInt falls back to 0 when the key is missing, which hides the balance line just as
        // type 1 does.
        cur_type = getArguments().getInt("data_for_purchase_success_type");
        balance = getArguments().getString("data_for_purchase_success_balance");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        // Not cancelable, so the back key and outside taps do nothing and only the confirm button
        // closes it.
        getDialog().setCancelable(false);
        getDialog().getWindow().setLayout(270, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_purchase_success_guaimao"), null, false);
        productName_TV = (TextView) view.findViewById(getIdByName("tv_purchase_success_dialog_product_name"));
        balance_TV = (TextView) view.findViewById(getIdByName("tv_purchase_success_dialog_balance"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_purchase_success_dialog_confirm"));
        confirm_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty product name gives the generic success text; otherwise the name follows
        // the bought-successfully prefix.
        productName_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "支付成功" : "成功购买" + purchase.getProductName());
        // Example: type 2 with balance "12.5" shows the coin-balance label followed by 12.5, and
        // type 3 uses the point-balance label. Types 1, 0 or the default -1 hide the view.
        if (cur_type == 2) {
            balance_TV.setText(String.format("猫币余额：%s", balance));
        } else if (cur_type == 3) {
            balance_TV.setText(String.format("点券余额：%s", balance));
        } else {
            balance_TV.setVisibility(View.GONE);
        }
        confirm_TV.setText("确定");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirm_TV.getId() && listener != null) {
            listener.onSuccessConfirm();
        }
        dismiss();
    }

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }
}
