/*
 * Opens NewIdIsBinded, which shows the masked real-name details, as this activity's only fragment.
 * It reports resume and pause to PluginDataUtils once the superclass has handled each.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * 说明:已实名认证信息Activity
 */
public class IsBindedIdCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewIdIsBinded fragment = NewIdIsBinded.getFragmentByName(this, NewIdIsBinded.class);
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
