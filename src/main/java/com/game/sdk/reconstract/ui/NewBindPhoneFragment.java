/*
 * Binds a phone number and password to the current account through a verification-code flow.
 * RegisterPresenter is built with this fragment and runs the requests. The fragment overrides its
 * base class's getters for phone, password and code, and its result callbacks sendCodeResult and
 * onBindPhoneSuccess. A bind succeeds in this order: a toast, the bind callback, a local
 * broadcast, analytics calls and closing the activity. A result dialog is also built once and
 * reused, and confirming it goes back.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 手机绑定界面
 */

public class NewBindPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    private static final String TAG = NewBindPhoneFragment.class.getName();

    /**
     * Created in onCreate, before any view exists, so click handlers can rely on it being set.
     */
    private RegisterPresenter registerPresenter; // 注册页面的业务逻辑代理类

    private RelativeLayout close_RL; // 关闭按钮

    private EditText phoneNumber_ET; // 手机号
    private EditText pwd_ET; // 密码
    private EditText vCode_ET; // 验证码输入框

    private TextView confirm_TV; // 确认按钮

    private CountDownButton verifyCodeButton_CDB; // 获取验证码按钮

    private LinearLayout whole_LL; // 整体

    /**
     * Built lazily by initDialog and reused afterwards; its listener is this fragment, so its
     * confirm action lands in onSuccessConfirm.
     */
    private BindPhoneResultDialogFragment resultDialogFragment;

    private TextView title_TV;

    /**
     * The show and hide icons are passed together to the NewLoginHasAccount helpers, which receive
     * the password field and both icons.
     */
    private ImageView password_show; // 密码显示
    private ImageView password_hide; // 密码隐藏


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPresenter = new RegisterPresenter(this);
        // The dialog is prepared here so that it exists before any view or result callback.
        initDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_phone_new_gm"), null, false);
        whole_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_new_whole_guaimao"));
        phoneNumber_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_phone_gm"));
        pwd_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_password_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_v_code_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_find_back_password_btn_gm"));


        verifyCodeButton_CDB = (CountDownButton) view.findViewById(getIdByName("v_code_send_button"));

        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));

        password_show = (ImageView) view.findViewById(getIdByName("icon_eye_show"));
        password_hide = (ImageView) view.findViewById(getIdByName("icon_eye_hide"));

        // The password starts masked no matter what the layout declares.
        pwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        title_TV = (TextView) view.findViewById(getIdByName("tv_title_gm"));

        // When isWsyRed() is true, the title and code-button text get the alternate color and the
        // confirm button the alternate background.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xffff5757);
            verifyCodeButton_CDB.setTextColor(0xffff5757);
            confirm_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        // Making the root clickable with a no-op listener lets it consume taps on blank space, so
        // they do not reach views underneath.
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initEvents();
        return view;
    }

    private void initEvents() {
        confirm_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        password_show.setOnClickListener(this);
        password_hide.setOnClickListener(this);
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
                if (hasFocus && !phoneNumber_ET.getText().toString().isEmpty()) {

                }
            }
        });

        pwd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !pwd_ET.getText().toString().isEmpty()) {

                }
            }
        });

        pwd_ET.addTextChangedListener(new TextWatcher() {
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
    }

    @Override
    public void onClick(View v) {
        // One listener serves five views, so each tap is routed by comparing view IDs.
        if (v.getId() == confirm_TV.getId()) {
            bindPhone();
        } else if (v.getId() == verifyCodeButton_CDB.getId()) {
            // No code is requested unless checkPhone accepts the number; otherwise a toast asks
            // for the phone number and the method returns.
            if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            }
            registerPresenter.doGetVerifyCode(vCode_ET);
        } else if (v.getId() == close_RL.getId()) {
            // Closing finishes the host activity outright and records a "bind_cancel" event.
            finishActivity();
            Thinking.track("bind_cancel");
        } else if (v.getId() == password_hide.getId()) {
            // Tapping the hide icon calls PwdShow and tapping the show icon calls PwdHide; each
            // call gets the field and both icons.
            NewLoginHasAccount.PwdShow(pwd_ET, password_hide, password_show);
        } else if (v.getId() == password_show.getId()) {
            NewLoginHasAccount.PwdHide(pwd_ET, password_hide, password_show);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void sendCodeResult(boolean success, String msg) {
        super.sendCodeResult(success, msg);
        // The CountDownButton's own onClick is called with a throwaway View only when the server
        // reports the code as sent, since the button's listener slot is taken by this fragment.
        if (success) {
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    private void registerAccount() {
        // Same phone-then-password checks as bindPhone, ending in a register request instead.
        if (!RegisterPresenter.checkPhone(getPhone())) {
            return;
        }
        if (!RegisterPresenter.checkPassport(getPassword())) {
            return;
        }
        // 发起请求
        registerPresenter.doRegister();
    }

    private void resetPwd() {
        // Same checks again, ending in a forgot-password request.
        if (!RegisterPresenter.checkPhone(getPhone())) {
            return;
        }
        if (!RegisterPresenter.checkPassport(getPassword())) {
            return;
        }
        // 发起请求
        registerPresenter.doForgetPassword();
    }

    private void bindPhone() {
        // The phone is checked before the password, and either failing returns with no request
        // sent. The code is not checked here.
        if (!RegisterPresenter.checkPhone(getPhone())) {
            return;
        }
        if (!RegisterPresenter.checkPassport(getPassword())) {
            return;
        }
        // 发起请求
        registerPresenter.doBindPhone();
    }


    @Override
    public String getVCode() {
        // Unlike getPhone and getPassword, the code is trimmed, so spaces around it are dropped
        // before it is returned.
        return vCode_ET.getEditableText().toString().trim();
    }

    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        GlobalUtil.shortToast("手机绑定成功");
        // Notifies the registered bind callback before any broadcast or analytics call runs.
        CallbackManager.getBindCallback().bindSuccess(1);
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");

        // Other screens can react to the new binding through the "bc_has_bound_a_phone" local
        // broadcast.
        Intent intent = new Intent();
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);
        // These analytics calls run before finishActivity, in this order: the success event, then
        // the user's phone-binding update, then Thinking.logout.
        Thinking.track("bind_sucess");
        Thinking.updateUserBindPhone();
        Thinking.logout();
        finishActivity();
    }

    private void showDialog() {
        // initDialog runs first, so the dialog exists even if it was never built before. It is
        // shown through the activity's framework FragmentManager under the "bind_phone_result"
        // tag.
        initDialog();
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        // The null check builds the dialog only once; later calls reuse the same instance with its
        // arguments and listener.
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
        // Confirming the success dialog navigates back instead of finishing the activity as
        // onBindPhoneSuccess does.
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        onBackPressed();
    }

    @Override
    public String getPhone() {
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getEditableText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
