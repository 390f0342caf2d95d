/*
 * Shows a payment screen that pays for the Purchase passed in under the "purchase" argument with
 * the user's promote points. Tapping confirm opens a PurchaseConfirmDialogFragment, and its
 * confirm callback asks NewPurchasePresenter to pay by promote points. The result comes back
 * through the onPaySuccess and onPayFailed overrides. On success a PurchaseSuccessDialogFragment
 * appears, and its confirm closes the host activity. Cancel closes the activity at once, and the
 * other-pay row redirects to PayInfoFragment with the same purchase.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class PromotePointPayFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private TextView productName_TV;
    private TextView price_TV;
    private TextView balance_TV;
    private TextView cancel_TV;
    private TextView confirm_TV;

    private LinearLayout otherPay_LL;

    private NewPurchasePresenter newPurchasePresenter;

    /**
     * Built once in onCreate and given to every confirm dialog this screen opens; its cancel does
     * nothing, so the user stays on this screen.
     */
    private PurchaseConfirmDialogFragment.PurchaseDialogListener listener;

    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener successDialogListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments are missing or hold no Purchase, the exception is swallowed and the
        // inherited purchase field keeps its prior value; onViewCreated then skips filling the
        // texts when it is null.
        try {
            purchase = (Purchase) getArguments().getSerializable("purchase");
        } catch (Exception e) {
            e.printStackTrace();
        }
        newPurchasePresenter = new NewPurchasePresenter(this);
        // Only confirming the dialog starts the payment, so a click on the pay button alone never
        // charges the user.
        listener = new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
            @Override
            public void onConfirm() {
                newPurchasePresenter.doPayByPromotePoint();
            }

            @Override
            public void onCancel() {

            }
        };
        successDialogListener = new PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener() {
            @Override
            public void onSuccessConfirm() {
                finishActivity();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through the base helpers, so each
        // name here must match a resource in the host package.
        View view = inflater.inflate(getLayoutByName("fragment_pay_by_promote_coin_guaimao"), null, false);
        productName_TV = (TextView) view.findViewById(getIdByName("tv_point_pay_fragment_product_name_guaimao"));
        price_TV = (TextView) view.findViewById(getIdByName("tv_point_pay_fragment_price_guaimao"));
        balance_TV = (TextView) view.findViewById(getIdByName("tv_point_pay_fragment_balance_guaimao"));
        cancel_TV = (TextView) view.findViewById(getIdByName("tv_point_pay_fragment_cancel_guaimao"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_point_pay_fragment_pay_guaimao"));

        otherPay_LL = (LinearLayout) view.findViewById(getIdByName("ll_point_pay_fragment_other_pay_type_guaimao"));

        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        otherPay_LL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The price text is the coin amount passed through String.valueOf of a double, so 6 coins
        // shows as "6.0"; the balance is the string held by UserModel, shown as is.
        if (purchase != null) {
            productName_TV.setText(purchase.getProductName());
            price_TV.setText(String.valueOf(purchase.getCoins()));
            balance_TV.setText(UserModel.getInstance().getUserPromotePoint());
        }
    }

    @Override
    public void onClick(View v) {
        // Each if compares the clicked view's id with one control's id, so a click is routed by id
        // rather than by view identity.
        if (v.getId() == cancel_TV.getId()) {
            finishActivity();
        }
        if (v.getId() == confirm_TV.getId()) {
            showConfirmDialog();
        }
        if (v.getId() == otherPay_LL.getId()) {
            goToPayInfoFragment();
        }
    }

    @Override
    public void onPaySuccess(String orderId, String balance) {
        // The base class handles the result first, then the success dialog shows the balance
        // string that came with the payment result.
        super.onPaySuccess(orderId, balance);
        showSuccessConfirmDialog(balance);
    }

    @Override
    public void onPayFailed() {
        super.onPayFailed();
        GlobalUtil.shortToast("支付失败~");
    }

    private void goToPayInfoFragment() {
        PayInfoFragment payInfoFragment = PayInfoFragment.getFragmentByName(baseActivity, PayInfoFragment.class);
        Bundle bundle = new Bundle();
        // PayInfoFragment reads the purchase under "data_for_purchase_entity", a different key
        // from the "purchase" key this fragment reads.
        bundle.putSerializable("data_for_purchase_entity", purchase);
        payInfoFragment.setArguments(bundle);
        redirectFragment(payInfoFragment);
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * Unlike getPurchase, this needs purchase to be set, since it reads the coin amount straight
     * from it.
     */
    @Override
    public double getCoins() {
        return purchase.getCoins();
    }

    private void showConfirmDialog() {
        PurchaseConfirmDialogFragment dialogFragment = new PurchaseConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        // The type flag tells the shared confirm dialog that this is a promote-point payment.
        bundle.putInt("data_for_purchase_confirm_type", PurchaseConfirmDialogFragment.VIEW_TYPE_PROMOTE_POINT);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(listener);
        dialogFragment.show(baseActivity.getFragmentManager(), "purchaseConfirm");
    }

    private void showSuccessConfirmDialog(String balance) {
        PurchaseSuccessDialogFragment successDialogFragment = new PurchaseSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_for_purchase_entity", purchase);
        // The success dialog gets the fixed type 3 and the balance string reported by
        // onPaySuccess.
        bundle.putInt("data_for_purchase_success_type", 3);
        bundle.putString("data_for_purchase_success_balance", balance);
        successDialogFragment.setArguments(bundle);
        successDialogFragment.setListener(successDialogListener);
        successDialogFragment.show(getActivity().getFragmentManager(), "purchaseSuccess");

    }
}
