/*
 * Opens the URL passed in the intent in a WebView and exposes a gmbridge JavaScript object to its
 * pages. The first URL is kept in curUrl, and pageUrl follows each page as it starts loading.
 * getUserInfo compares the two so the token is handed only to pages with the same scheme and host
 * as the first URL. Pages can also close the activity through the bridge, and the back key walks
 * the WebView history before finishing.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:在WebView中打开url页面（公告、社区等）
 */
public class NewH5Activity extends BaseActivity {

    private static final String TAG = NewH5Activity.class.getName();

    private WebView content_WV;
    private RelativeLayout title_RL;
    private RelativeLayout close_RL;

    /**
     * Holds the URL from the intent's url extra. It stays fixed and is the origin that token
     * sharing is checked against.
     */
    private String curUrl = "";
    /**
     * 正在显示的页面（JS 桥在后台线程调用，不能读 WebView.getUrl）
     */
    private volatile String pageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutByName("activity_new_h5_gm"));

        content_WV = (WebView) findViewById(getIdByName("wv_new_h5_gm"));
        title_RL = (RelativeLayout) findViewById(getIdByName("rl_new_h5_title_gm"));
        close_RL = (RelativeLayout) findViewById(getIdByName("rl_new_h5_close_gm"));

        // With titleHide set to true the title bar is hidden; by default it shows.
        if (getIntent().getBooleanExtra("titleHide", false)) {
            title_RL.setVisibility(View.GONE);
        }
        close_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        curUrl = getIntent().getStringExtra("url");
        ULogUtil.d(TAG, "[onCreate] url:" + curUrl);
        initWebView();
    }

    private void initWebView() {
        content_WV.getSettings().setJavaScriptEnabled(true);
        content_WV.getSettings().setDomStorageEnabled(true);
        content_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        content_WV.getSettings().setLoadWithOverviewMode(true);
        content_WV.addJavascriptInterface(new gmservice(), "gmbridge");
        content_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at the start of each load, including redirects followed in
                // shouldOverrideUrlLoading, so bridge calls are checked against the page now
                // loading.
                pageUrl = url;
            }
        });
        content_WV.loadUrl(curUrl);
    }

    @Override
    public void onBackPressed() {
        if (content_WV.canGoBack()) {
            content_WV.goBack();
        } else {
            finish();
        }
    }

    public class gmservice {
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gameId", Config.getGameId());
                if (GlobalUtil.isSameOrigin(pageUrl, curUrl)) {//token 只交给打开的站点自己的页面
                    jsonObject.put("token", UserModel.getInstance().getToken());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void close() {
            ULogUtil.d(TAG, "[window.gmbridge.close]....");
            finish();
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
