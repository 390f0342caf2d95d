/*
 * Hosts UserInfoEditFragment for editing profile data and routes activity results back to it.
 * onCreate installs the fragment. onActivityResult hands every result to the first fragment held
 * by the support fragment manager.
 */
package com.game.sdk.reconstract.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.ui.BaseActivity;

/**
 * 说明:修改资料Activity
 */
public class UserInfoEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfoEditFragment fragment = UserInfoEditFragment.getFragmentByName(this, UserInfoEditFragment.class);
        initFragment(fragment);
    }

    /**
     * 选择头像、绑定手机等页面的结果交给修改资料页处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index 0 sends the result to the first fragment in the list, and the cast requires that
        // fragment to be a UserBaseTitleFragment. On an empty list, get(0) throws
        // IndexOutOfBoundsException.
        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
        ((UserBaseTitleFragment) fragment).onActivityResults(requestCode, resultCode, data);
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
