/*
 * Warns before a guest login that a guest account is kept only on this device. Choosing to
 * continue records a click event and asks LoginPresenter for a fast login. The phone-login button
 * and the close area both go back instead. When loginSuccess is called, the inherited handling
 * runs and then the hosting activity is finished.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.LoginPresenter;

/**
 * 首次游客登录前的账号安全提示
 */
public class SecurityHintFragment extends UserBaseFragment implements View.OnClickListener {

    private TextView hint_TV, fastLogin_TV, back_TV;
    private RelativeLayout close_RL;
    private LoginPresenter loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment as its view.
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_security_hint_gm"), null, false);
        hint_TV = (TextView) view.findViewById(getIdByName("tv_security_hint_gm"));
        fastLogin_TV = (TextView) view.findViewById(getIdByName("tv_security_hint_fast_login_gm"));
        back_TV = (TextView) view.findViewById(getIdByName("tv_security_hint_back_gm"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        // When isWsyRed is set, the continue button gets the red rounded background in place of
        // the layout's default.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            fastLogin_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        hint_TV.setText("游客账号仅保存在本设备，卸载游戏或更换设备后可能丢失，建议使用手机号登录");
        fastLogin_TV.setText("继续游客登录");
        back_TV.setText("使用手机号登录");
        fastLogin_TV.setOnClickListener(this);
        back_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == fastLogin_TV.getId()) {
            logMyClickEvent("fast_login_yes_button_click");
            loginPresenter.fastLogin();
        } else if (v.getId() == back_TV.getId() || v.getId() == close_RL.getId()) {
            // The phone-login button and the close area share this path, and neither one starts a
            // login.
            onBackPressed();
        }
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        // super.loginSuccess runs first, so its float-window and login steps happen before the
        // activity closes.
        finishActivity();
    }
}
