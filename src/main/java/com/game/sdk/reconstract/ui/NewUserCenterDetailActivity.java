/*
 * Hosts the account detail screen. onCreate obtains a NewUserCenterDetailFragment through
 * getFragmentByName and passes it to initFragment. onResume and onPause each forward this activity
 * to the matching PluginDataUtils method, so the two calls stay paired over the activity's life.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:账号详情Activity
 */
public class NewUserCenterDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewUserCenterDetailFragment fragment = NewUserCenterDetailFragment.getFragmentByName(this, NewUserCenterDetailFragment.class);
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
