/*
 * Runs the payment flow for one Purchase taken from the launching intent. onCreate first asks
 * PurchaseManager for the bind-phone info. Depending on the answer it shows either the bind-phone
 * fragment or the payment step, and a failed request goes straight to payment. The payment step
 * shows the promote-point fragment when the user's point balance is above zero and the pay-info
 * fragment otherwise. Pressing back with an empty fragment back stack reports a cancel to the
 * purchase callback.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * 说明:支付Activity，需要时先绑定手机，再进入点券支付或支付方式选择
 */
public class PurchaseActivity extends BaseActivity {

    /**
     * Public so hosted fragments can read the order; it is set once in onCreate from the
     * "data_for_purchase_entity" extra.
     */
    public Purchase purchase;

    /**
     * Null until the bind-phone request succeeds, and stays null if that request fails.
     */
    private BindPhoneInfoEntity phoneInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchase = (Purchase) getIntent().getSerializableExtra("data_for_purchase_entity");

        PurchaseManager.getInstance().getBindPhoneInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                phoneInfoEntity = (BindPhoneInfoEntity) data;
                // bindType 0: 无需绑定手机，1: 建议绑定，2: 必须绑定
                if (phoneInfoEntity.bindType == 0) {
                    showPurchaseProcessView();
                } else {
                    // Both 1 and 2, and any other non-zero value, take this branch.
                    showBindPhoneView();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // A failed lookup never blocks payment; the user goes straight to the payment step
                // without a bind prompt.
                showPurchaseProcessView();
            }
        });
    }

    public BindPhoneInfoEntity getPhoneInfoEntity() {
        return phoneInfoEntity;
    }

    private void showBindPhoneView() {
        PurchaseBindPhoneFragment bindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(this, PurchaseBindPhoneFragment.class);
        initFragment(bindPhoneFragment);
    }

    /**
     * 有点券时先用点券支付，否则选择支付方式
     */
    private void showPurchaseProcessView() {
        // The point balance string must parse as a double. For example, "0" or "0.00" gives 0 and
        // selects the pay-info fragment, while "5" selects point payment.
        double promotePoint = Double.parseDouble(UserModel.getInstance().getUserPromotePoint());
        if (promotePoint > 0) {
            PromotePointPayFragment promotePointPayFragment = PromotePointPayFragment.getFragmentByName(this, PromotePointPayFragment.class);
            Bundle bundle = new Bundle();
            // The two fragments read the order under different keys, "purchase" here and
            // "data_for_purchase_entity" below, so each key must match what its fragment reads.
            bundle.putSerializable("purchase", purchase);
            promotePointPayFragment.setArguments(bundle);
            initFragment(promotePointPayFragment);
        } else {
            PayInfoFragment payInfoFragment = PayInfoFragment.getFragmentByName(this, PayInfoFragment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_for_purchase_entity", purchase);
            payInfoFragment.setArguments(bundle);
            initFragment(payInfoFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel is reported only when no fragment transaction remains to pop, so backing out of
        // an inner page does not end the payment.
        if (getBaseActivityFM().getBackStackEntryCount() == 0) {
            CallbackManager.getPurchaseCallback().onCancel("支付已取消");
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginDataUtils.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginDataUtils.getInstance().onPause(this);
    }
}
