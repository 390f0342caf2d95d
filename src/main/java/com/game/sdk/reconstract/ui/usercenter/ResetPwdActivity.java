/*
 * Shows the password-change screen by placing a RegistFragmentFromCenter into the activity through
 * initFragment. Resume and pause are forwarded to PluginDataUtils, so it is told each time the
 * screen becomes visible or hidden.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.RegistFragmentFromCenter;

/**
 * 说明:修改密码Activity
 */
public class ResetPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RegistFragmentFromCenter fragment = RegistFragmentFromCenter.getFragmentByName(this, RegistFragmentFromCenter.class);
        initFragment(fragment);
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
