/*
 * Single-fragment activity for GiftListFragment, built by class name in onCreate and installed
 * through initFragment. onResume and onPause each notify PluginDataUtils after calling the
 * superclass.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:游戏礼包Activity
 */
public class NewGiftActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GiftListFragment fragment = GiftListFragment.getFragmentByName(this, GiftListFragment.class);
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
