/*
 * Hosts the VIP customer-service screen by obtaining a VipCustomerFragment in onCreate and passing
 * it to initFragment. Each resume and pause of this activity is forwarded to the matching
 * PluginDataUtils method.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:VIP专属客服Activity
 */
public class VipCustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VipCustomerFragment fragment = VipCustomerFragment.getFragmentByName(this, VipCustomerFragment.class);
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
