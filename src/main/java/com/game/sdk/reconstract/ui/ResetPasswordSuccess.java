/*
 * Shows the password-reset success screen. Close finishes the hosting activity, back returns to
 * the previous screen, and under the red theme only the success icon is swapped.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * title: 修改密码成功fragment
 */
public class ResetPasswordSuccess extends UserBaseFragment implements View.OnClickListener{
    private static final String TAG = ResetPasswordSuccess.class.getName();

    private ImageView close;

    private ImageView back;

    private ImageView success_IV;

    @Nullable
    @Override
    //加载布局文件
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_reset_password_usercenter_success"),null,false);

        close = (ImageView) view.findViewById(getIdByName("iv_close_gm"));
        back = (ImageView) view.findViewById(getIdByName("iv_back_gm"));
        success_IV = (ImageView) view.findViewById(getIdByName("iv_success_gm"));
        // Only the icon changes under the red theme; the rest of the layout stays as inflated.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            success_IV.setImageResource(Config.getDrawableByName("ic_new_success_red"));
        }
        close.setOnClickListener(this);
        back.setOnClickListener(this);

        return view;
    }

    @Override
    //统一的事件处理
    public void onClick(View v) {
        // Both checks run independently, but the ids differ, so one tap triggers one action.
        if(v.getId() == close.getId()){
            finishActivity();
        }
        if(v.getId() == back.getId()){
            onBackPressed();
        }
    }
}
