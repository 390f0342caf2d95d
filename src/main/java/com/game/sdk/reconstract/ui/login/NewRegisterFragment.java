/*
 * Offers two tabs, account and phone. The account tab logs in or registers with a name and
 * password, and the phone tab registers with a phone number, a verification code and a password.
 * cur_type tracks the visible tab, and getPhone, getPassword and getVCode read that tab's fields.
 * The local checks therefore get the visible tab's values through one set of getters, and the
 * presenters are handed this fragment in onCreate. Back returns to the previous page or, with
 * nothing to pop, to NewLoginHasAccount. loginSuccess finishes the activity.
 */
package com.game.sdk.reconstract.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.manager.RegisterManager;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

/**
 * 账号页面：账号密码登录、账号密码注册、手机验证码注册
 */
public class NewRegisterFragment extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewRegisterFragment.class.getName();

    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_PHONE = 2;

    private RelativeLayout back_RL;
    private TextView accountTab_TV, phoneTab_TV;

    private LinearLayout account_LL;
    private EditText account_ET, accountPwd_ET;
    private TextView accountLogin_TV, accountRegister_TV;

    private LinearLayout phone_LL;
    private EditText phone_ET, vCode_ET, phonePwd_ET;
    private CountDownButton vCode_CDB;
    private TextView phoneRegister_TV;

    private LoginPresenter loginPresenter;
    private RegisterPresenter registerPresenter;

    /**
     * Changed only by showType. It starts on the account tab, and onViewCreated sets it again.
     */
    private int cur_type = TYPE_ACCOUNT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        registerPresenter = new RegisterPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_register_gm"), null, false);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_register_back_gm"));
        accountTab_TV = (TextView) view.findViewById(getIdByName("tv_register_tab_account_gm"));
        phoneTab_TV = (TextView) view.findViewById(getIdByName("tv_register_tab_phone_gm"));

        account_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_account_gm"));
        account_ET = (EditText) view.findViewById(getIdByName("et_register_account_gm"));
        accountPwd_ET = (EditText) view.findViewById(getIdByName("et_register_account_password_gm"));
        accountLogin_TV = (TextView) view.findViewById(getIdByName("tv_register_account_login_gm"));
        accountRegister_TV = (TextView) view.findViewById(getIdByName("tv_register_account_register_gm"));

        phone_LL = (LinearLayout) view.findViewById(getIdByName("ll_register_phone_gm"));
        phone_ET = (EditText) view.findViewById(getIdByName("et_register_phone_gm"));
        vCode_ET = (EditText) view.findViewById(getIdByName("et_register_phone_vcode_gm"));
        vCode_CDB = (CountDownButton) view.findViewById(getIdByName("cdb_register_phone_vcode_gm"));
        phonePwd_ET = (EditText) view.findViewById(getIdByName("et_register_phone_password_gm"));
        phoneRegister_TV = (TextView) view.findViewById(getIdByName("tv_register_phone_register_gm"));

        // Both password fields are masked regardless of the layout's input type.
        accountPwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        phonePwd_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        if (PluginDataUtils.getInstance().isWsyRed()) {
            // An opaque ARGB colour for the countdown text when isWsyRed is set, alongside the red
            // backgrounds below.
            vCode_CDB.setTextColor(0xFFFF5757);
            accountLogin_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            phoneRegister_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        accountTab_TV.setText("账号");
        phoneTab_TV.setText("手机号");
        accountLogin_TV.setText("登录");
        accountRegister_TV.setText("注册");
        phoneRegister_TV.setText("注册");

        back_RL.setOnClickListener(this);
        accountTab_TV.setOnClickListener(this);
        phoneTab_TV.setOnClickListener(this);
        accountLogin_TV.setOnClickListener(this);
        accountRegister_TV.setOnClickListener(this);
        vCode_CDB.setOnClickListener(this);
        phoneRegister_TV.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overrides the layout's initial visibility, so the account tab is always shown first.
        showType(TYPE_ACCOUNT);
    }

    /**
     * 切换账号/手机号页签
     */
    private void showType(int type) {
        cur_type = type;
        accountTab_TV.setSelected(type == TYPE_ACCOUNT);
        phoneTab_TV.setSelected(type == TYPE_PHONE);
        // Tab selection and group visibility come from the same value, so they always match
        // cur_type.
        account_LL.setVisibility(type == TYPE_ACCOUNT ? View.VISIBLE : View.GONE);
        phone_LL.setVisibility(type == TYPE_PHONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_RL.getId()) {
            goToLogin();
        } else if (v.getId() == accountTab_TV.getId()) {
            showType(TYPE_ACCOUNT);
        } else if (v.getId() == phoneTab_TV.getId()) {
            showType(TYPE_PHONE);
        } else if (v.getId() == accountLogin_TV.getId()) {
            loginByAccount();
        } else if (v.getId() == accountRegister_TV.getId()) {
            registerByAccount();
        } else if (v.getId() == vCode_CDB.getId()) {
            // No request is made when checkPhone rejects the number.
            if (RegisterPresenter.checkPhone(getPhone())) {
                getVerifyCodeForRegister();
            }
        } else if (v.getId() == phoneRegister_TV.getId()) {
            registerByPhone();
        }
    }

    /**
     * 账号密码登录
     */
    private void loginByAccount() {
        // In the account tab getPhone returns the trimmed account text, so whitespace-only input
        // counts as empty.
        if (TextUtils.isEmpty(getPhone())) {
            GlobalUtil.shortToast("请输入账号");
            return;
        }
        Thinking.track("login_click_account_login");
        // The password is passed untrimmed, because getPassword keeps spaces.
        loginPresenter.login(getPhone(), getPassword());
    }

    /**
     * 账号密码注册
     */
    private void registerByAccount() {
        if (TextUtils.isEmpty(getPhone())) {
            GlobalUtil.shortToast("请输入账号");
            return;
        }
        if (!RegisterPresenter.checkPassport(getPassword())) {
            return;
        }
        // doRegister takes no arguments. The presenter was built with this fragment, and the
        // overridden getters expose the current tab's values.
        registerPresenter.doRegister();
    }

    /**
     * 手机号验证码注册
     */
    private void registerByPhone() {
        if (!RegisterPresenter.checkPhone(getPhone())) {
            return;
        }
        // This button sits in the phone group, so cur_type is TYPE_PHONE here and getVCode reads
        // the code field. The checks run phone, then code, then password, and stop at the first
        // failure.
        if (TextUtils.isEmpty(getVCode())) {
            GlobalUtil.shortToast("请输入验证码");
            return;
        }
        if (!RegisterPresenter.checkPassport(getPassword())) {
            return;
        }
        registerPresenter.doRegister();
    }

    //    注册获取验证码
    private void getVerifyCodeForRegister() {
        // On success the countdown is started and the code field is prepared with firstNum from
        // the result. On failure the message goes to LoginPresenter.toastOrSelNum.
        RegisterManager.postGetVerifyCodeByType(getPhone(), "register", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // Routing through sendCodeResult reuses its override, which triggers the countdown
                // button's own onClick.
                sendCodeResult(true, "");
                GlobalUtil.shortToast("验证码发送成功，请注意查收~");
                BaseResult baseResult = (BaseResult) data;
                AppInfoUtils.setETHindAndFocusable(vCode_ET, baseResult.firstNum);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                LoginPresenter.toastOrSelNum(msg);
            }
        });
    }

    /**
     * 回到登录页面
     */
    private void goToLogin() {
        // Pops when there is something to pop. Otherwise, for example when registration was the
        // first page shown, it replaces itself with NewLoginHasAccount in a way that cannot be
        // navigated back.
        if (baseActivity.getBaseActivityFM().getBackStackEntryCount() > 0) {
            onBackPressed();
        } else {
            NewLoginHasAccount newLoginHasAccount = NewLoginHasAccount.getFragmentByName(baseActivity, NewLoginHasAccount.class);
            redirectFragmentCantGoBack(newLoginHasAccount);
        }
    }

    @Override
    public String getPhone() {
        // Values here are trimmed, but getPassword below does not trim.
        return cur_type == TYPE_ACCOUNT ? account_ET.getText().toString().trim() : phone_ET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return cur_type == TYPE_ACCOUNT ? accountPwd_ET.getText().toString() : phonePwd_ET.getText().toString();
    }

    @Override
    public String getVCode() {
        // Returns an empty string in the account tab, so no code typed in the phone tab reaches
        // account requests.
        return cur_type == TYPE_ACCOUNT ? "" : vCode_ET.getText().toString().trim();
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // Calls the countdown button's own onClick directly with a throwaway View, and only
            // when sending succeeded.
            vCode_CDB.onClick(new View(baseActivity));
        }
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        ULogUtil.d(TAG, "[loginSuccess] isRegister:" + isRegister);
        // super.loginSuccess first shows the float window if configured and calls
        // LoginInfo.goLogin, and then the activity closes.
        finishActivity();
    }
}
