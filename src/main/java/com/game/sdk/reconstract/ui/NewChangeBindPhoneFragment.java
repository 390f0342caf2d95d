/*
 * Runs a two-stage change of the account's bound phone number. In the first stage, the field shows
 * the current number masked and locked. The send button asks the presenter for a code, and confirm
 * posts that code through doChangeBind. When the server accepts it, the code is kept in oldVcode,
 * the form is cleared and unlocked, and isChanging switches every later click to the second stage.
 * In the second stage, the send button requests a code for the typed new number, and confirm posts
 * the old code, new code and new number together. Success saves the new number to the stored user
 * and opens the success screen with no way back.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.CaptchaInputView;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * Serves as the view callback target for RegisterPresenter and LoginPresenter through the base
 * fragment's overrides, and as the result dialog's listener.
 */
public class NewChangeBindPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private static final String TAG = NewChangeBindPhoneFragment.class.getName();

    private EditText phoneNumber_ET;
    private CaptchaInputView vCode_ET;
    private TextView confirm_TV;
    private TextView title_TV;
    private TextView hint_TV;
    private CountDownButton verifyCodeButton_CDB;
    private RegisterPresenter registerPresenter;
    private RelativeLayout close_RL;
    private BindPhoneResultDialogFragment resultDialogFragment;
    private LoginPresenter loginPresenter;

    /**
     * False during stage one and set true only after the first code is accepted. It is never reset
     * here, so both buttons keep the stage-two branch for the rest of this fragment's life.
     */
    private boolean isChanging = false;

    /**
     * Holds the stage-one code once the server accepts it, because the code field is cleared for
     * stage two and the final request still needs that code.
     */
    private String oldVcode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built with this fragment as its view; the stage-one code request goes
        // through it.
        registerPresenter = new RegisterPresenter(this);
        // Builds the result dialog once, up front, so showDialog only has to display it.
        initDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_change_bind_new_gm"), null, false);

        phoneNumber_ET = ((EditText) view.findViewById(getIdByName("et_change_bind_phone_gm")));
        vCode_ET = ((CaptchaInputView) view.findViewById(getIdByName("et_v_code_gm")));
        confirm_TV = ((TextView) view.findViewById(getIdByName("tv_next_btn_gm")));
        hint_TV = ((TextView) view.findViewById(getIdByName("fragment_change_bind_new_gm_tv_hint")));
        verifyCodeButton_CDB = ((CountDownButton) view.findViewById(getIdByName("v_code_send_button")));
        close_RL = ((RelativeLayout) view.findViewById(getIdByName("rl_close_gm")));
        title_TV = ((TextView) view.findViewById(getIdByName("tv_title_gm")));

        // The red theme swaps the title colour, the send-button text colour and the confirm
        // background to their red variants.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xffff5757);
            verifyCodeButton_CDB.setTextColor(0xffff5757);
            confirm_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        initEvents();

        //绑定账户时初始手机号
        String phone = UserModel.getInstance().getUser().phone;

        // Masks the middle of the stored number by keeping characters 0 to 2 and everything from
        // index 7 on, so 13812345678 becomes 138****5678. The number needs at least 7 characters
        // for these substring calls to succeed.
        String phoneHead = phone.substring(0, 3);
        String phoneTail = phone.substring(7);
        phone = phoneHead + "****" + phoneTail;

        phoneNumber_ET.setText(phone);
        // The masked number is only for display; the field stays locked until stage two clears and
        // enables it.
        phoneNumber_ET.setEnabled(false);

        return view;
    }

    /**
     * Wires all three click targets to onClick; the phone field's text and focus listeners take no
     * action.
     */
    private void initEvents() {
        confirm_TV.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        close_RL.setOnClickListener(this);

        phoneNumber_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneNumber_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!phoneNumber_ET.getText().toString().isEmpty()) {
                    }
                }
            }
        });

    }

    /**
     * Dispatches by view id. The confirm and send buttons both branch on isChanging: before the
     * switch they act on the current binding, and after it on the new number typed into the phone
     * field.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == confirm_TV.getId()) {
            // An empty code stops either stage before any request is sent.
            if (TextUtils.isEmpty(vCode_ET.getText())) {
                GlobalUtil.shortToast("请输入验证码");
                return;
            }

            if (isChanging) {
                // In stage two, the typed number must pass checkPhone before the final request
                // goes out.
                if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                    return;
                }

                doFinalChangeBind();

            } else {
                doChangeBind();
            }

        } else if (v.getId() == verifyCodeButton_CDB.getId()) {
            if (isChanging) {
                if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                    GlobalUtil.shortToast("请输入手机号");
                    return;
                }
                doGetVerifyCodeChangeNewBind(vCode_ET);

            } else {
                // The stage-one code request goes through the presenter, which is handed the code
                // input view.
                registerPresenter.doGetVerifyCodeChangeBind(vCode_ET);
            }

        } else if (v.getId() == close_RL.getId()) {
            finishActivity();

        }
    }

    /**
     * Stage one posts the entered code. On failure it only shows the server message and leaves the
     * form unchanged; on success it turns the form into stage two.
     */
    private void doChangeBind() {
        RegisterManager.postDoChangeBind(vCode_ET.getText().toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                // Read before the field is cleared below; otherwise the accepted code would be
                // lost for the final request.
                oldVcode = vCode_ET.getText().toString();


                vCode_ET.setText("");
                phoneNumber_ET.setEnabled(true);
                phoneNumber_ET.setText("");
                phoneNumber_ET.setHint("输入新的手机号");

                vCode_ET.stopCursor();

                phoneNumber_ET.requestFocus();
                confirm_TV.setText("完成修改");

                // The only place the stage flag is set.
                isChanging = true;
                hint_TV.setVisibility(View.GONE);
                verifyCodeButton_CDB.toCancelWaiting();
                verifyCodeButton_CDB.toRetryRequest();

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    /**
     * Stage two sends the saved stage-one code, the new code and the new number in one request. On
     * failure it shows the message, and a retry reuses the same oldVcode.
     */
    private void doFinalChangeBind() {
        RegisterManager.postDoChangeBindFinal(oldVcode, vCode_ET.getText().toString(), phoneNumber_ET.getText().toString(), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                // The number is stored as typed, unmasked, in the in-memory user, then written
                // through FileUserInfoManager so the saved copy matches.
                UserModel.getInstance().getUser().phone = phoneNumber_ET.getText().toString();
                FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());

                NewChangeBindSuccessFragment newChangeBindSuccessFragment = NewChangeBindSuccessFragment.getFragmentByName(getActivity(), NewChangeBindSuccessFragment.class);
                // The success screen replaces this one, with no way back to the form.
                redirectFragmentCantGoBackNew(newChangeBindSuccessFragment);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The login presenter is created once the view exists and is bound to this fragment.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    @Override
    public String getVCode() {
        return vCode_ET.getEditableText().toString().trim();
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        GlobalUtil.shortToast("手机绑定成功");
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");

        Intent intent = new Intent();
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    private void showDialog() {
        // Calls initDialog first so the dialog exists even if onCreate's call was skipped; it is
        // still created only once.
        initDialog();
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        // The null check makes repeated calls harmless: the dialog is built once, with type 0 in
        // its arguments and this fragment as its listener.
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", 0);

            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        onBackPressed();
    }

    @Override
    public String getPhone() {
        return phoneNumber_ET.getEditableText().toString();
    }

    //获取验证码
    public void doGetVerifyCodeChangeNewBind(final EditText editText) {
        // Stage-two code request for the number in the phone field, with an empty second argument.
        // On success it calls sendCodeResult(true, "") to trigger the send button, shows a toast,
        // and passes the response's firstNum to AppInfoUtils for the given field. On failure it
        // only shows the message.
        RegisterManager.postGetVerifyCodeChangeBind(phoneNumber_ET.getText().toString(), "", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                sendCodeResult(true, "");
                GlobalUtil.shortToast("验证码发送成功，请注意查收~");

                // The success payload is cast to BaseResult so its firstNum can be applied to the
                // code field.
                BaseResult baseResult = (BaseResult) data;

                AppInfoUtils.setETHindAndFocusable(editText, baseResult.firstNum);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs entry to and exit from this view.
        ULogUtil.d(TAG, "进入:[CHANGE_BIND_VIEW] ...");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[CHANGE_BIND_VIEW] ...");
    }
}
