/*
 * Forms the phone-binding step of the payment flow. The user enters a phone number and a
 * verification code, and RegisterPresenter sends the code and binds the phone. The close button
 * opens PurchaseBindPhoneConfirmDialogFragment, and cancelling it moves on; a successful bind
 * shows BindPhoneResultDialogFragment, whose confirm also moves on. Moving on reads the
 * BindPhoneInfoEntity of the host PurchaseActivity: if it is missing or bindType is 2, the
 * activity finishes. Otherwise the user's promote-point balance picks PromotePointPayFragment or
 * PayInfoFragment, which replaces this screen without a way back. The host must be a
 * PurchaseActivity, because it is cast to one.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.uiinterface.IRegisterPresenter;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 支付流程中绑定手机号部分
 */
public class PurchaseBindPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseConfirmDialogFragment.PurchaseDialogListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private CountDownButton sendCodeBtn_CDB;
    private TextView confirm_TV;
    private ImageView close_IV;
    private EditText phone_ET;
    private EditText verifyCode_ET;
    private RelativeLayout phoneClear_RL;
    
    /**
     * Given this fragment in onCreate; getPhone and getVCode below expose the raw input text
     * through the view contract.
     */
    private IRegisterPresenter registerPresenter;

    /**
     * Created in onCreate with this fragment as its listener, so its onConfirm and onCancel land
     * in the methods below.
     */
    private PurchaseBindPhoneConfirmDialogFragment dialogFragment;
    private BindPhoneResultDialogFragment resultDialogFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPresenter = new RegisterPresenter(this);
        dialogFragment = new PurchaseBindPhoneConfirmDialogFragment();
        dialogFragment.setListener(this);
        
        // Builds the result dialog up front so onBindPhoneSuccess can show it straight away.
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_bind_phone_guaimao"), null, false);
        sendCodeBtn_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_purchase_bind_phone_verify_code_send_button"));
        phone_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_gm"));
        verifyCode_ET = (EditText) view.findViewById(getIdByName("et_purchase_bind_phone_verify_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_purchase_bind_phone_confirm_button_gm"));
        phoneClear_RL = (RelativeLayout) view.findViewById(getIdByName("rl_purchase_bind_phone_clear_gm"));
        close_IV = (ImageView) view.findViewById(getIdByName("iv_purchase_bind_phone_close_gm"));

        close_IV.setOnClickListener(this);
        sendCodeBtn_CDB.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        phoneClear_RL.setOnClickListener(this);
        initEvents();
        return view;
    }

    private void initEvents() {
        phone_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the trimmed text is non-empty, so input of only
                // spaces keeps it hidden.
                phoneClear_RL.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPhone() {
        // Returns the untrimmed text; any trimming or format check is left to
        // RegisterPresenter.checkPhone.
        return phone_ET.getText().toString();
    }

    @Override
    public String getVCode() {
        return verifyCode_ET.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendCodeBtn_CDB.getId()) {
            // The presenter gets the code field itself rather than its text.
            registerPresenter.doGetVerifyCode(verifyCode_ET);
            return;
        }

        if (v.getId() == phoneClear_RL.getId()) {
            phone_ET.setText("");
            return;
        }
        if (v.getId() == close_IV.getId()) {
            showConfirmDialog();
            return;
        }
        if (v.getId() == confirm_TV.getId()) {
            bindPhone();
            return;
        }
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // On a successful send, the button's own click handling is reused by passing it a
            // throwaway View.
            sendCodeBtn_CDB.onClick(new View(baseActivity));
        }
    }

    private void bindPhone() {
        // Checks the input locally before any request: the phone must pass
        // RegisterPresenter.checkPhone and the code needs at least 4 characters, so "123" is
        // ignored without a message.
        if (RegisterPresenter.checkPhone(getPhone()) && !TextUtils.isEmpty(getVCode()) && String.valueOf(getVCode()).length() >= 4) {
            registerPresenter.doBindPhoneForPurchase();
        }
    }

    private void showConfirmDialog() {
        if (dialogFragment == null) {
            dialogFragment = new PurchaseBindPhoneConfirmDialogFragment();
        }
        dialogFragment.show(baseActivity.getFragmentManager(), "confirm_bind_phone");
    }

    /**
     * Confirming the close dialog does nothing, so the user stays here to finish binding.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        showNextView();
    }

    private void showNextView() {
        // A missing info entity is treated like the finishing case, with no payment screen shown.
        if (((PurchaseActivity)getActivity()).getPhoneInfoEntity() == null) {
            finishActivity();
            return;
        }
        BindPhoneInfoEntity infoEntity = ((PurchaseActivity)getActivity()).getPhoneInfoEntity();
        if (infoEntity.bindType == 2) {
            finishActivity();
        } else {
            showPurchaseProcessView();
        }
    }

    private void showPurchaseProcessView() {
        String userPromotePoint = UserModel.getInstance().getUserPromotePoint();
        Purchase purchase = ((PurchaseActivity)baseActivity).purchase;
        // The balance string must be numeric: "0" or "0.00" leads to PayInfoFragment, while "12.5"
        // gives 12.5 > 0 and leads to PromotePointPayFragment.
        double promotePoint = Double.parseDouble(userPromotePoint);
        if (promotePoint > 0) {
            PromotePointPayFragment promotePointPayFragment = PromotePointPayFragment.getFragmentByName(baseActivity, PromotePointPayFragment.class);
            Bundle bundle = new Bundle();
            // Each target reads its own key ("purchase" or "data_for_purchase_entity"); a null
            // purchase leaves the bundle empty.
            if (purchase != null) {
                bundle.putSerializable("purchase", purchase);
            }
            promotePointPayFragment.setArguments(bundle);
            redirectFragmentCantGoBack(promotePointPayFragment);
        } else {
            PayInfoFragment payInfoFragment = PayInfoFragment.getFragmentByName(getActivity(), PayInfoFragment.class);
            Bundle bundle = new Bundle();
            if (purchase != null) {
                bundle.putSerializable("data_for_purchase_entity", purchase);
            }
            payInfoFragment.setArguments(bundle);
            redirectFragmentCantGoBack(payInfoFragment);
        }
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        // Ensures the result dialog exists before it is shown; it normally already does from
        // onCreate.
        initDialog();
        resultDialogFragment.show(baseActivity.getFragmentManager(), "bind_phone_result");
    }

    @Override
    public void onSuccessConfirm() {
        showNextView();
    }

    private void initDialog() {
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            // The dialog type is the fixed value 1, and this fragment receives its confirm through
            // onSuccessConfirm.
            bundle.putInt("data_for_bind_phone_dialog_type", 1);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }
}
