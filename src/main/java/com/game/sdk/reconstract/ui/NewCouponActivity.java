/*
 * Wraps CouponListFragment in its own activity: onCreate builds the fragment by class name and
 * hands it to initFragment. The resume and pause callbacks are forwarded to PluginDataUtils after
 * the superclass.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:优惠券列表Activity
 */
public class NewCouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CouponListFragment fragment = CouponListFragment.getFragmentByName(this, CouponListFragment.class);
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
