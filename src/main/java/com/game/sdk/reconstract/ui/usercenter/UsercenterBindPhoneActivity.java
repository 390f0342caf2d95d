/*
 * Chooses the phone screen from the current user's stored phone. With no phone it shows
 * NewBindPhoneFragment to bind one; otherwise it shows NewChangeBindPhoneFragment to replace it.
 * The choice is made once, in onCreate. Resume and pause are forwarded to PluginDataUtils.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.NewBindPhoneFragment;
import com.game.sdk.reconstract.ui.NewChangeBindPhoneFragment;

/**
 * 说明:个人中心绑定手机Activity，未绑定时绑定，已绑定时换绑
 */
public class UsercenterBindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TextUtils.isEmpty treats both null and "" as unbound. For example, a user whose phone is
        // "" gets the bind screen.
        if (TextUtils.isEmpty(UserModel.getInstance().getUser().getPhone())) {
            NewBindPhoneFragment newBindPhoneFragment = NewBindPhoneFragment.getFragmentByName(this, NewBindPhoneFragment.class);
            initFragment(newBindPhoneFragment);
        } else {
            NewChangeBindPhoneFragment newChangeBindPhoneFragment = NewChangeBindPhoneFragment.getFragmentByName(this, NewChangeBindPhoneFragment.class);
            initFragment(newChangeBindPhoneFragment);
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
