/*
 * Shows the customer-service web page in a WebView, picking the debug or release address by
 * Config.isDebug(). It records in SharedPreferences that the user has opened the page. The title
 * bar gets the red background when PluginDataUtils reports isWsyRed, and the close button goes
 * back through the host activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

/**
 * 客服页面
 */
public class NewKFH5Fragment extends UserBaseFragment {

    private WebView kf_WV;
    private RelativeLayout close_RL;
    private RelativeLayout title_RL;

    /**
     * Both addresses include Config.getGameId() as read when this fragment instance is created.
     */
    private final String KF_DEBUG_URL = "https://demo.sdk.example/index.php?act=kf&game_id=" + Config.getGameId();

    private final String KF_RELEASE_URL = "https://m.sdk.example/index.php?act=kf&game_id=" + Config.getGameId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_kf_h5_gm"), null, false);
        kf_WV = (WebView) view.findViewById(getIdByName("wv_kf_guaimao"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_kf_close_gm"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        close_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved on each view creation, before the page loads, so the flag is set even if loading
        // fails.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
        initWebView();
    }

    private void initWebView() {
        // JavaScript and DOM storage let the page's scripts and web storage work. Single-column
        // layout with overview mode fits the page to the view width.
        kf_WV.getSettings().setJavaScriptEnabled(true);
        kf_WV.getSettings().setDomStorageEnabled(true);
        kf_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        kf_WV.getSettings().setLoadWithOverviewMode(true);
        kf_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        kf_WV.loadUrl(Config.isDebug() ? KF_DEBUG_URL : KF_RELEASE_URL);
    }
}
