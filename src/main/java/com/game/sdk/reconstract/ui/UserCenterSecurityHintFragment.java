/*
 * Shows a prompt urging the user to bind a phone number, with three choices. Binding redirects to
 * the bind-phone fragment. Declining closes the activity, removes the floating window, notifies
 * the user callback if one is set and logs the account out. The close button only finishes the
 * activity. Views are found in onCreateView, and the listeners and highlighted hint text are set
 * up in onViewCreated.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.UserCenterManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

public class UserCenterSecurityHintFragment extends UserBaseFragment implements View.OnClickListener {
    TextView confirm_TV,bind_TV;
    TextView hint_TV,title_TV;
    private LoginPresenter loginPresenter;
    RelativeLayout close_RL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_usercenter_security_hint"), null, false);
        confirm_TV = view.findViewById(getIdByName("tv_to_login"));
        bind_TV = view.findViewById(getIdByName("tv_to_bind_phone"));
        hint_TV = view.findViewById(getIdByName("tv_hint"));
        close_RL = view.findViewById(getIdByName("rl_close_gm"));
        title_TV = view.findViewById(getIdByName("tv_title_gm"));
        // Under the red theme, the title text turns red (opaque ARGB 0xFFFF5757) and the bind
        // button gets a red rounded background.
        if(PluginDataUtils.getInstance().isWsyRed()){
            title_TV.setTextColor(0xFFFF5757);
            bind_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        setData();
    }

    private void setData() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("        强烈建议您绑定手机,以免账号丢失");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#D9001B"));
        // The text begins with eight spaces, so offset 12 falls after the spaces and the four
        // characters 强烈建议. Everything from 您 to the end is colored #D9001B. Changing the leading
        // spaces or the wording shifts which characters get colored.
        stringBuilder.setSpan(colorSpan,12,stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint_TV.setText(stringBuilder);
    }

    @Override
    public void onClick(View v) {
        // The three id checks are separate ifs, each comparing against a view found in
        // onCreateView.
        if(v.getId()==bind_TV.getId()){
            //点击绑定手机
            NewBindPhoneFragment newBindPhoneFragment = NewBindPhoneFragment.getFragmentByName(getActivity(), NewBindPhoneFragment.class);
            redirectFragment(newBindPhoneFragment);
        }
        // Declining to bind ends the session: the activity closes, the floating window is
        // destroyed, and the callback's onClosed runs only when a callback is registered. Then
        // both the presenter and the platform log out.
        if(v.getId()==confirm_TV.getId()){
            //进行不绑定操作
            finishActivity();
            FloatWindow.destroy();
            if(UserCenterManager.getUserCallback()!=null){
                UserCenterManager.getUserCallback().onClosed();
            }
            UserPresenter.logoutAccount(getActivity());
            Platform.getInstance().logout();
        }
        // Unlike the decline path, closing only finishes the activity and leaves the user logged
        // in.
        if(v.getId()==close_RL.getId()){
            finishActivity();
            return;
        }
    }

}
