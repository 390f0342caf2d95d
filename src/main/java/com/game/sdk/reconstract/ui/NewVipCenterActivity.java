/*
 * Hosts the VIP centre. Its only content is a NewVipGiftFragment, which onCreate obtains and
 * passes to initFragment. Every resume and pause of this activity is forwarded to the matching
 * PluginDataUtils method.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:VIP中心Activity
 */
public class NewVipCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewVipGiftFragment fragment = NewVipGiftFragment.getFragmentByName(this, NewVipGiftFragment.class);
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
