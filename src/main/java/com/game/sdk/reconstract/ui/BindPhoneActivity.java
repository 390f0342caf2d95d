/*
 * Hosts NewBindPhoneFragment as its only content via initFragment, and reports resume and pause to
 * PluginDataUtils after each superclass call. The fragment is built by class name, so it needs a
 * no-argument constructor.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:绑定手机Activity
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewBindPhoneFragment fragment = NewBindPhoneFragment.getFragmentByName(this, NewBindPhoneFragment.class);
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
