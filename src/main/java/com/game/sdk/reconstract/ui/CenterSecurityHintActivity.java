/*
 * Hosts UserCenterSecurityHintFragment as its only content through initFragment, creating it by
 * class name with getFragmentByName. It forwards onResume and onPause to PluginDataUtils after the
 * superclass call.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:切换账号前的账号安全提示Activity
 */
public class CenterSecurityHintActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserCenterSecurityHintFragment fragment = UserCenterSecurityHintFragment.getFragmentByName(this, UserCenterSecurityHintFragment.class);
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
