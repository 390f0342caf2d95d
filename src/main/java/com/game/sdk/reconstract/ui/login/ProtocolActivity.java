/*
 * Hosts the user-agreement page. onCreate reads the launch intent, sets the init flag and an extra
 * URL on a ProtocolLoginFragment, and shows it through the BaseActivity initFragment call. The
 * same flag later decides whether the back key may close the screen. Resume and pause are
 * forwarded to PluginDataUtils.
 */
package com.game.sdk.reconstract.ui.login;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.ProtocolLoginFragment;

/**
 * 说明:用户协议Activity，同意或拒绝由页面回调ProtocalHelper的监听
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * Copied from the "isInitOpen" extra in onCreate. It is false when the extra is absent, which
     * leaves back navigation enabled.
     */
    private boolean isInitOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isInitOpen = getIntent().getBooleanExtra("isInitOpen", false);

        ProtocolLoginFragment protocolLoginFragment = ProtocolLoginFragment.getFragmentByName(this, ProtocolLoginFragment.class);
        // The flag and URL are set before initFragment, so the fragment has both when it is shown.
        // A missing "url" extra passes null to setOtherUrl.
        protocolLoginFragment.setInitOpen(isInitOpen);
        protocolLoginFragment.setOtherUrl(getIntent().getStringExtra("url"));
        initFragment(protocolLoginFragment);
    }

    //初始化时打开的协议必须在页面中同意或拒绝
    @Override
    public void onBackPressed() {
        // When the flag is set, super is skipped, so a back press does nothing at all.
        if (!isInitOpen) {
            super.onBackPressed();
        }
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
