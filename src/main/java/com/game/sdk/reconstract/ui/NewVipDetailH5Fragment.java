/*
 * Shows a VIP details page in a WebView. onCreateView binds the views, applies the red title
 * background and makes the close button call onBackPressed, then onViewCreated loads the page. The
 * URL comes only from the "url" argument, which NewVipGiftFragment sets before redirecting here.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;

public class NewVipDetailH5Fragment extends UserBaseFragment {
    private WebView VipDetail_WV;
    private RelativeLayout close_RL;
    private RelativeLayout title_RL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String curUrl = "";

    public NewVipDetailH5Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("gm_new_view_vipdetail"), null, false);
         VipDetail_WV= (WebView)view.findViewById(getIdByName("wv_vip_guaimao"));
         close_RL=(RelativeLayout) view.findViewById(getIdByName("rl_vip_close_gm"));
         title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));
        if(PluginDataUtils.getInstance().isWsyRed()){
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
            initWebView();

        }

    /**
     * JavaScript and DOM storage are enabled for the page. Single-column layout and overview mode
     * set how the page is sized in the view.
     */
    private void initWebView() {
        VipDetail_WV.getSettings().setJavaScriptEnabled(true);
        VipDetail_WV.getSettings().setDomStorageEnabled(true);
        VipDetail_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        VipDetail_WV.getSettings().setLoadWithOverviewMode(true);
        // The arguments must carry "url" before the view is created. That value replaces the empty
        // default in curUrl and is loaded as is.
        curUrl = getArguments().getString("url");
        VipDetail_WV.loadUrl(curUrl);
    }
}
