/*
 * Hosts the first screen shown at initialization, chosen by an int intent extra. Type 1, also the
 * default when the extra is missing, shows the download tips fragment. Type 2 shows the banner
 * fragment with the intent's extras as its arguments. Back presses are ignored, and resume and
 * pause are forwarded to PluginDataUtils.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.data.PluginDataUtils;

/**
 * title:界面初始化类
 */
public class SDKInitActivity extends BaseActivity{

    public static final int VIEW_TYPE_INIT_DOWNLOAD = 1;

    public static final int VIEW_TYPE_INIT_BANNER = 2;

    public int cur_type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cur_type = getIntent().getIntExtra("data_for_init_view_type", VIEW_TYPE_INIT_DOWNLOAD);

        // Zero or negative types add no fragment; types above 2 also match neither branch and add
        // none.
        if(cur_type <= 0){
            return;
        }

        if(cur_type == VIEW_TYPE_INIT_DOWNLOAD){
            NewDownloadTipsFragment fragment = NewDownloadTipsFragment.getFragmentByName(this,NewDownloadTipsFragment.class);

            initFragment(fragment);
        }else if(cur_type == VIEW_TYPE_INIT_BANNER){
            FirstBannerFragment fragment = FirstBannerFragment.getFragmentByName(this,FirstBannerFragment.class);
            // The banner fragment receives all of the intent's extras, including the type itself.
            fragment.setArguments(getIntent().getExtras());
            initFragment(fragment);
        }
    }

    /**
     * Empty override: back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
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
