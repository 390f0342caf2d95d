package com.game.sdk.reconstract.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信H5支付：在WebView中打开下单返回的 mweb_url，页面跳转 weixin:// 时拉起微信
 */
public class WeChatPayWeb {
    private static final String TAG = WeChatPayWeb.class.getName();

    private static WeChatPayWeb instance;

    private WebView webView;

    public static WeChatPayWeb getInstance() {
        if (instance == null) {
            instance = new WeChatPayWeb();
        }
        return instance;
    }

    /**
     * Builds a WebView, so it has to be called on the UI thread. Destroying the previous view
     * first keeps only the latest payment page alive.
     */
    public void doPay(String mwebUrl) {
        ULogUtil.d(TAG, "[doPay] url=" + mwebUrl);
        final Activity activity = Platform.getInstance().getContext();
        if (webView != null) {//上一次支付的页面不再需要
            webView.destroy();
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ULogUtil.d(TAG, "[doPay] " + e.getMessage());
                        GlobalUtil.shortToast("未安装微信");
                    }
                    // Clearing the field means the next doPay has nothing to destroy. The view
                    // itself is destroyed in a posted task, so it is not torn down while its own
                    // callback is still running.
                    webView = null;
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.destroy();//已交给微信，支付页面不再持有 activity
                        }
                    });
                    return true;
                }
                // Non-WeChat navigations are loaded by hand so every hop keeps the Referer header.
                // Returning true stops the WebView from also loading the URL without that header.
                view.loadUrl(url, refererHeader());
                return true;
            }
        });
        webView.loadUrl(mwebUrl, refererHeader());
    }

    // H5支付要求 Referer 为商户申请的域名
    private Map<String, String> refererHeader() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(PurchaseManager.getInstance().getWeChatUrl())) {
            headers.put("Referer", PurchaseManager.getInstance().getWeChatUrl());
        }
        return headers;
    }
}
