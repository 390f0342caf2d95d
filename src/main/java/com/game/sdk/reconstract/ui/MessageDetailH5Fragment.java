/*
 * Opens a message item's link in an embedded browser and, once the view exists, marks the item
 * read and logs a click_news_content event for it. onCreate reads a NewMessageItemEntity from the
 * arguments and onCreateView binds the views. onViewCreated wires the clicks, sets up and loads
 * the WebView, and then sends both requests; all of this reads entity, which must be present.
 * Tapped links and image links open in an outside app, and the session token is added only to urls
 * that share the configured server's origin. Pages get a "Native" JavaScript bridge for opening
 * urls in the system browser.
 */
package com.game.sdk.reconstract.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailH5Fragment extends UserBaseFragment implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView title_TV;
    /**
     * 返回
     */
    private RelativeLayout return_RL;
    /**
     * 整体区域（点击关闭）
     */
    private RelativeLayout whole_RL;
    /**
     * 标题栏区域
     */
    private RelativeLayout title_RL;
    /**
     * 内容区域（防止穿透）
     */
    private LinearLayout content_LL;
    /**
     * 后退
     */
    private LinearLayout back_LL;
    /**
     * 前进
     */
    private LinearLayout forward_LL;
    /**
     * 刷新
     */
    private LinearLayout refresh_LL;
    /**
     * 首页
     */
    private LinearLayout home_LL;
    /**
     * 浏览器
     */
    private WebView browser_WV;
    /**
     * 后退标志
     */
    private ImageView back_IV;
    /**
     * 前进标志
     */
    private ImageView forward_IV;
    /**
     * 进度条
     */
    private NumberProgressBar progressBar_NPB;
    /**
     * 数据实体
     */
    private NewMessageItemEntity entity;
    /**
     * 待加载url
     */
    private String curUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match what the caller put in the Bundle. entity is used without a null
        // check in initEvents and onViewCreated, so the argument is required.
        entity = (NewMessageItemEntity) getArguments().getSerializable("data_for_message_h5_detail_page_message_entity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the same layout and view ids as InnerBrowserFragment.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_detail"), null, false);
        title_TV = view.findViewById(getIdByName("tv_user_center_activity_detail_title"));
        return_RL = view.findViewById(getIdByName("rl_user_center_activity_detail_return"));
        whole_RL = view.findViewById(getIdByName("rl_user_center_activity_detail_whole"));
        back_IV = view.findViewById(getIdByName("iv_user_center_activity_detail_browser_backward"));
        forward_IV = view.findViewById(getIdByName("iv_user_center_activity_detail_browser_forward"));
        back_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_back"));
        forward_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_forward"));
        refresh_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_refresh"));
        home_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_home"));
        browser_WV = view.findViewById(getIdByName("wv_user_center_activity_content"));
        progressBar_NPB = view.findViewById(getIdByName("npb_user_center_activity_detail_progress"));
        content_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_content"));
        title_RL = view.findViewById(getIdByName("rl_title_gm"));
        // The red title bar background is used only when the plugin data asks for it.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clicks are wired and the page load is started before either network call is made.
        // Both calls identify the item by entity.article_id.
        initEvents();
        initWebView();

        //更新消息已读状态
        UserCenterManager.requestUpdateMessageReadStatus(entity.article_id, new HttpRequestCallback());

        // Builds a payload like {"game_id":…, "item_id":…}. If a put throws, the fields added
        // before it are kept and the string is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id", Config.getGameId());
            jsonObject.put("item_id", entity.article_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        UserCenterManager.logClickEvent("click_news_content", s);
    }

    /**
     * 初始化点击事件
     */
    private void initEvents() {
        return_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        back_LL.setOnClickListener(this);
        forward_LL.setOnClickListener(this);
        refresh_LL.setOnClickListener(this);
        home_LL.setOnClickListener(this);
        content_LL.setOnClickListener(this);
        title_TV.setText(entity.title);
    }

    /**
     * 初始化WebView设置
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//允许https页面加载http资源
            browser_WV.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        browser_WV.getSettings().setJavaScriptEnabled(true);
        browser_WV.getSettings().setDomStorageEnabled(true);
        browser_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser_WV.getSettings().setLoadWithOverviewMode(true);
        // The stock user agent gets "/DemoSDK_" and the manifest meta-data version added to it,
        // with "1.0.0" used when the key is absent. If the package lookup throws, the literal
        // "null" is appended.
        String ua = browser_WV.getSettings().getUserAgentString();
        String sdkVersion = null;
        try {
            sdkVersion = Platform.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(Platform.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("game_sdk_version_guaimao", "1.0.0");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        browser_WV.getSettings().setUserAgentString(ua + "/DemoSDK_" + sdkVersion);
        browser_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit type picks the path. A tap on a link or image link sends the url to an
                // outside app through ACTION_VIEW and returns true, so the WebView stays on the
                // current page. UNKNOWN_TYPE returns false so the WebView loads the url itself.
                // Any other type, or a null hit, loads the url in place.
                WebView.HitTestResult hit = view.getHitTestResult();
                if (null != hit) {
                    int hitType = hit.getType();
                    if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {//没有能打开该链接的应用
                            e.printStackTrace();
                        }
                    } else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page, the icons are re-enabled from the WebView's own history.
                back_IV.setEnabled(browser_WV.canGoBack());
                forward_IV.setEnabled(browser_WV.canGoForward());
            }
        });
        browser_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar_NPB.setProgress(newProgress);
                // Visibility follows every progress value: below 100 the bar is shown, and at 100
                // or more it is hidden, so it comes back for each new load.
                progressBar_NPB.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        if (null != entity) {
            // An empty link falls back to the portal address; otherwise GlobalUtil.getRealUrl
            // turns the stored link into the url to load.
            if (TextUtils.isEmpty(entity.link)) {
                curUrl = "http://www.sdkportal.example";
            } else {
                curUrl = GlobalUtil.getRealUrl(entity.link);
            }
            // The origin is compared with the configured server url. The token is joined with "&",
            // so a matching url is expected to already carry a query string.
            if (GlobalUtil.isSameOrigin(curUrl, ConfigManager.getInstance().getServerUrl(Config.getApplication()))) {//token 只交给平台自己的页面
                curUrl = curUrl + "&token=" + UserModel.getInstance().getToken();
            }
            browser_WV.loadUrl(curUrl);
        }
        // A download is not fetched by the WebView. It becomes a browsable view intent, and a
        // missing handler is only logged.
        browser_WV.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Registers Open under the name "Native", so page scripts call
        // Native.openInSystemBrowser(url). This relies on the JavaScript that was enabled above.
        browser_WV.addJavascriptInterface(new Open(), "Native");
    }

    @Override
    public void onClick(View v) {
        // Return and home go back through onBackPressed, while a tap on the outer frame finishes
        // the whole activity.
        if (v.getId() == return_RL.getId() || v.getId() == home_LL.getId()) {
            onBackPressed();
        } else if (v.getId() == back_LL.getId() || v.getId() == back_IV.getId()) {
            // canGoBack and canGoForward turn a tap with no history in that direction into a
            // no-op.
            if (browser_WV.canGoBack()) {
                browser_WV.goBack();
            }
        } else if (v.getId() == forward_LL.getId() || v.getId() == forward_IV.getId()) {
            if (browser_WV.canGoForward()) {
                browser_WV.goForward();
            }
        } else if (v.getId() == refresh_LL.getId()) {
            browser_WV.reload();
        } else if (v.getId() == whole_RL.getId()) {
            finishActivity();
        } else if (v.getId() == content_LL.getId()) {

        }
    }

    /**
     * 暴露给H5的原生方法，用以将H5中所指定的链接在默认浏览器中打开
     */
    class Open {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void openInSystemBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
