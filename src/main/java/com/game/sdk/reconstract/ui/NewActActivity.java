/*
 * Creates UserCenterActivityListFragment by class name and installs it with initFragment as the
 * sole content. It then passes each onResume and onPause on to PluginDataUtils after the base
 * class runs.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:活动列表Activity
 */
public class NewActActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserCenterActivityListFragment fragment = UserCenterActivityListFragment.getFragmentByName(this, UserCenterActivityListFragment.class);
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
