/*
 * Shows a confirmation dialog for a purchase. onCreate reads the purchase, a deduction amount and
 * a currency type from the arguments. Once the view exists, it builds a price line with the price
 * highlighted. That price is the purchase's coins minus the deduction, worded as points or as
 * coins depending on the type. A tap on cancel or confirm is forwarded to the registered listener,
 * and the dialog then dismisses itself.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.Purchase;

import java.math.BigDecimal;

/**
 * title: 购买确认面板
 */
public class PurchaseConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Purchase purchase;

    private TextView priceTips_TV,productNameTips_TV;

    private TextView cancel_TV,confirm_TV;

    /**
     * Subtracted from the purchase's coins before display; 0 when the argument key is absent.
     */
    private double decut_amount;

    public static final int VIEW_TYPE_COIN = 2;

    public static final int VIEW_TYPE_PROMOTE_POINT = 3;

    /**
     * Stays -1 only if reading the arguments throws; a missing key gives 0. Only
     * VIEW_TYPE_PROMOTE_POINT switches the wording to points, and every other value uses coins.
     */
    private int cur_type = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions are only logged, so any field not yet read keeps its default.
        try{
            purchase = (Purchase) getArguments().getSerializable("data_for_purchase_entity");
            decut_amount = getArguments().getDouble("data_for_purchase_confirm_decut_amount",0);
            cur_type = getArguments().getInt("data_for_purchase_confirm_type");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    //加载布局文件
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(true);

        // Window.setLayout takes pixels, so the width is a fixed 270 px while the height wraps the
        // content.
        getDialog().getWindow().setLayout(270,ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(getLayoutByName("dialog_purchase_confirm_guaimao"),null,false);

        priceTips_TV = (TextView)view.findViewById(getIdByName("tv_purchase_confirm_dialog_price_tips"));
        productNameTips_TV = (TextView)view.findViewById(getIdByName("tv_purchase_confirm_dialog_product_name_tips"));
        cancel_TV = (TextView)view.findViewById(getIdByName("tv_purchase_confirm_dialog_cancel"));
        confirm_TV = (TextView)view.findViewById(getIdByName("tv_purchase_confirm_dialog_confirm"));

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPriceTips();

    }

    private void setPriceTips(){
        // The subtraction is done in BigDecimal so the text has no binary rounding noise: coins 10
        // minus a deduction of 0.1 gives "9.9".
        String price = BigDecimal.valueOf(purchase.getCoins()).subtract(BigDecimal.valueOf(decut_amount)).toString();
        String priceTips = String.format(cur_type == VIEW_TYPE_PROMOTE_POINT ? "您想以%s点券的价格购买" : "您想以%s猫币的价格购买",price);
        SpannableString spannableString = new SpannableString(priceTips);
        // Both templates have the same three-character prefix before %s, so the red span starts at
        // index 3 and covers exactly the price; for "9.9" that is indices 3 to 6.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f85d5d")),3,3 + price.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTips_TV.setText(spannableString);

        // A null or empty product name clears the second line instead of showing only the question
        // suffix.
        productNameTips_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName() + "吗？");
    }

    private PurchaseDialogListener listener;

    public void setListener(PurchaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Both ids are checked, but they differ, so at most one callback fires; with no listener
        // set, the click still closes the dialog.
        if(v.getId() == cancel_TV.getId() && listener != null){
            listener.onCancel();
        }

        if(v.getId() == confirm_TV.getId() && listener != null){
            listener.onConfirm();
        }

        // Runs after any listener call, for every click on either button.
        dismiss();
    }

    /**
     * Receives the user's choice; the dialog is already dismissing when either method is called.
     */
    public interface PurchaseDialogListener{
        void onCancel();
        void onConfirm();
    }

    /**
     * Resources are looked up by name through Config rather than through R constants.
     */
    public int getLayoutByName(String layoutName){
        return Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName){
        return Config.getIdByName(idName);
    }

}
