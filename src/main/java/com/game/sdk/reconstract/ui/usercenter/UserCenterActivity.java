/*
 * Opens the user center in full screen. It picks the fragment by the orientation at creation time:
 * LandUserCenterFragment in landscape, UserCenterFragment otherwise. Resume and pause are reported
 * to PluginDataUtils.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.LandUserCenterFragment;

/**
 * 说明:用户中心Activity，竖屏显示UserCenterFragment，横屏显示LandUserCenterFragment
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set on this window before the fragment is attached, which hides
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This is checked once per onCreate. Any orientation other than landscape, including
        // square or undefined, gets the portrait fragment. If a rotation recreates the activity,
        // the choice is made again for the new orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LandUserCenterFragment landUserCenterFragment = LandUserCenterFragment.getFragmentByName(this, LandUserCenterFragment.class);
            initFragment(landUserCenterFragment);
        } else {
            UserCenterFragment userCenterFragment = UserCenterFragment.getFragmentByName(this, UserCenterFragment.class);
            initFragment(userCenterFragment);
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
