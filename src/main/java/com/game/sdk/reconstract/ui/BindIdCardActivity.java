/*
 * Hosts the ID card binding screen. It copies from, isLoginPopup and errorMsg from the launching
 * Intent into the arguments of BindIdCardInfoWithoutPhoneFragment, and shows that fragment as the
 * base page. onKeyDown consumes the back key. Every finish first sends the local broadcast
 * bc_for_pay_info_bind_close.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * 说明:绑定身份证Activity
 */
public class BindIdCardActivity extends BaseActivity {

    int from;
    boolean isLoginPopup = false;
    String errorMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // from defaults to 0 when the extra is absent; errorMsg becomes null when the Intent
            // has no such extra.
            from = getIntent().getIntExtra("from", 0);
            isLoginPopup = getIntent().getBooleanExtra("isLoginPopup", false);
            errorMsg = getIntent().getStringExtra("errorMsg");
        } else
            from = 0;

        showIdInfoTipsView();
    }

    private void showIdInfoTipsView() {

        BindIdCardInfoWithoutPhoneFragment bindIdCardInfoWithoutPhoneFragment = BindIdCardInfoWithoutPhoneFragment.getFragmentByName(this,
                BindIdCardInfoWithoutPhoneFragment.class);
        Bundle bundle = new Bundle();
        // A from of 0 is left out of the bundle, and the fragment treats a missing from as 0
        // anyway.
        if (0 != from) {
            bundle.putInt("from", from);
        }

        bundle.putBoolean("isLoginPopup", isLoginPopup);
        bundle.putString("errorMsg", errorMsg);
        bindIdCardInfoWithoutPhoneFragment.setArguments(bundle);
        initFragment(bindIdCardInfoWithoutPhoneFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to PluginDataUtils, so it sees this activity's foreground
        // state.
        PluginDataUtils.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginDataUtils.getInstance().onResume(this);
    }

    @Override
    public void finish() {
        // The broadcast goes out before super.finish, so every path that finishes the activity,
        // including the fragment's calls, notifies listeners.
        notifyPayInfoView();
        super.finish();
    }

    private void notifyPayInfoView() {
        Intent intent = new Intent();
        intent.setAction("bc_for_pay_info_bind_close");
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps it from reaching the back handling that would close the
        // screen. Leaving the screen goes through the fragment's own controls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
