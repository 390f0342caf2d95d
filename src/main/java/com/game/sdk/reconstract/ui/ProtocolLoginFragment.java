/*
 * Hosts a WebView that shows a protocol page and exposes a JavaScript bridge named "gmbridge",
 * through which the page reports agree, disagree, close and clicks elsewhere. Callers set
 * otherUrl, isInitOpen and isLoginPage through the setters. The page loaded is otherUrl when one
 * is set, or else a debug or release URL picked by Config.isDebug, with "&back=0" appended. The ad
 * info's protocol_status combined with isInitOpen decides the mode: with status 1, a close or a
 * tap on the whole layout counts as agreement; with status 0, close is ignored. Each bridge call
 * switches to the UI thread, then pops the back stack on a login page or finishes the activity
 * otherwise, and notifies ProtocalHelper's listener.
 */
package com.game.sdk.reconstract.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.thirdlogin.ProtocalHelper;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.CircleWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolLoginFragment extends UserBaseFragment {

    private static final String TAG = ProtocolLoginFragment.class.getName();
    private CircleWebview protocol_WV;
    private ImageView ivBack;
    /**
     * Set in initWebView to the URL actually loaded; isProtocolPage compares origins against it.
     */
    private String curUrl = "";
    /**
     * Written by the WebViewClient on the UI thread and read by getUserInfo on the bridge thread,
     * hence volatile.
     */
    private volatile String pageUrl = "";
    /**
     * Decides how a bridge call dismisses the screen: popBackStack when true, finishActivity when
     * false.
     */
    private boolean isLoginPage = false;
    private boolean isInitOpen;

    private RelativeLayout rlWhole;

    private final String PROTOCOL_DEBUG_URL = "https://demo.sdk.example/index.php?act=explain&game_id=" + Config.getGameId();

    private final String PROTOCOL_WSY_RELEASE_URL = "https://m.sdk.example/index.php?act=explain&game_id=" + Config.getGameId();
    /**
     * When non-empty it replaces both default URLs and makes the back arrow visible; it must be
     * set before the view is created, because onCreateView and initWebView read it there.
     */
    private String otherUrl = "";

    /**
     * Assigned only at the end of initWebView, after onCreateView has wired the layout click
     * handler that later reads it.
     */
    private ProtocalHelper.ProtocolListener protocolListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("gm_fragment_login_entrance_protocol"), null, false);
        protocol_WV = (CircleWebview) view.findViewById(getIdByName("wv_user_center_login_entrance_protocol"));
        rlWhole = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_whole"));
        ivBack = (ImageView) view.findViewById(getIdByName("gm_fragment_login_entrance_protocol_iv_back"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks back through the WebView's history first and closes the
                // activity only from the first page.
                if (protocol_WV.canGoBack()) {
                    protocol_WV.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
        if (!TextUtils.isEmpty(otherUrl)) {
            ivBack.setVisibility(View.VISIBLE);
        }

        // In status-1 mode, a tap anywhere on the whole layout counts as agreement and closes the
        // activity.
        if (isNeedCheckOtherClick()) {
            rlWhole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    protocolListener.onAgree();
                    finishActivity();
                }
            });

        }

        protocol_WV.setBackgroundResource(getDrawableByName("bg_user_center_white_solid_guaimao"));
        protocol_WV.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    private boolean isNeedCheckOtherClick() {
        // True only when protocol_status is 1 and the screen was opened at init; close and
        // clickOther then treat the action as agreement.
        return ConfigManager.getInstance().getAdInfoEntity().getProtocol_status() == 1 && isInitOpen;
    }

    private boolean isStandardProtocol() {
        // True only when protocol_status is 0 and the screen was opened at init; close then does
        // nothing at all.
        return ConfigManager.getInstance().getAdInfoEntity().getProtocol_status() == 0 && isInitOpen;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEvents();
        initWebView();
    }

    private void initEvents() {
    }

    private void initWebView() {
        // JavaScript must be on for the page to call the gmbridge methods registered below.
        protocol_WV.getSettings().setJavaScriptEnabled(true);
        protocol_WV.getSettings().setDomStorageEnabled(true);
        protocol_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        protocol_WV.getSettings().setLoadWithOverviewMode(true);
        protocol_WV.addJavascriptInterface(new gmservice(), "gmbridge");
        // Appends "/gmsdk-v" plus the SDK version to the default user agent, so every request the
        // page makes carries that suffix.
        String userAgent = protocol_WV.getSettings().getUserAgentString();
        userAgent += ("/gmsdk-v" + Config.getSDKVersion());
        protocol_WV.getSettings().setUserAgentString(userAgent);
        protocol_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView; returning true stops the
                // default handling after the manual loadUrl.
                protocol_WV.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the URL of each page as it starts, so getUserInfo judges the page
                // currently being shown.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        protocol_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Precedence: a non-empty otherUrl wins; otherwise Config.isDebug picks the debug or the
        // release address.
        if (TextUtils.isEmpty(otherUrl)) {
            if (Config.isDebug()) {
                curUrl = PROTOCOL_DEBUG_URL;
            } else {
                curUrl = PROTOCOL_WSY_RELEASE_URL;
            }
        } else {
            curUrl = otherUrl;
        }
        // "&back=0" is joined with an ampersand, so the base URL is expected to already carry a
        // query string, as both defaults do.
        protocol_WV.loadUrl(curUrl + "&back=0");
        protocolListener = ProtocalHelper.getInstance().getProtocolListener();
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    /**
     * Same origin is decided by GlobalUtil.isSameOrigin against the loaded URL, not by a full URL
     * match.
     */
    private boolean isProtocolPage(String url) {
        return GlobalUtil.isSameOrigin(url, curUrl);
    }

    /**
     * Methods marked with JavascriptInterface run on the WebView's bridge thread, so anything
     * touching views or fragments goes through runOnPage.
     */
    public class gmservice {
        @JavascriptInterface//必须，否则JS无法调用
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            // share stays true only if all three share SDK classes can be loaded; the first one
            // missing throws, is caught, and sets it to false.
            boolean isShare = true;
            try {
                Class<?> shareApiClass = Class.forName("com.tencent.connect.share.QQShare");
                shareApiClass.getSimpleName();
                shareApiClass = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                shareApiClass.getSimpleName();
                shareApiClass = Class.forName("com.sina.weibo.sdk.openapi.IWBAPI");
                shareApiClass.getSimpleName();
            } catch (Exception e) {
                isShare = false;
                e.printStackTrace();
            }
            Log.i("NewH5Activity", "getuserinfo isShare:" + isShare);
            try {
                jsonObject.put("gameId", Config.getGameId());
                // The token is added only while the last started page shares curUrl's origin;
                // after the page navigates to another origin, gameId and the other fields are
                // still sent without it.
                if (isProtocolPage(pageUrl)) {
                    jsonObject.put("token", UserModel.getInstance().getToken());
                }
                jsonObject.put("appId", ConfigManager.getInstance().getThinkingAppid(getActivity()));
                jsonObject.put("serverUrl", ConfigManager.getInstance().getThinkingReportUrl(getActivity()));
                jsonObject.put("share", isShare);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        //页面脚本在桥的后台线程调用，切到主线程；页面已关闭则不再处理
        private void runOnPage(final Runnable task) {
            FragmentActivity activity = getActivity();
            // The activity is checked before posting, and isAdded is checked again when the task
            // runs, because the fragment can be detached in between.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            task.run();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void close() {
            ULogUtil.d(TAG, "[window.gmbridge.close]....");
            runOnPage(new Runnable() {
                @Override
                public void run() {
                    // Status-1 mode notifies agreement and then dismisses; status-0 mode returns
                    // without dismissing; in any other case the screen is just dismissed.
                    if (isNeedCheckOtherClick()) {
                        if (protocolListener != null) {
                            protocolListener.onAgree();
                        }
                    } else if (isStandardProtocol()) {
                        return;
                    }
                    if (isLoginPage) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        finishActivity();
                    }
                }
            });
        }

        @JavascriptInterface
        public void agree() {
            ULogUtil.d(TAG, "[window.gmbridge.agree]....");
            runOnPage(new Runnable() {
                @Override
                public void run() {
                    // The screen is dismissed first, then the listener is told and
                    // "explain_accept" is tracked.
                    if (isLoginPage) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        finishActivity();
                    }
                    if (protocolListener != null) {
                        protocolListener.onAgree();
                    }
                    Thinking.track("explain_accept");
                }
            });
        }

        @JavascriptInterface
        public void unagree() {
            // The refusal event is tracked on the bridge thread before the switch, so it is
            // recorded even if the fragment is gone by then.
            Thinking.track("explain_refuse");
            ULogUtil.d(TAG, "[window.gmbridge.unagree]....");
            runOnPage(new Runnable() {
                @Override
                public void run() {
                    if (protocolListener != null) {
                        protocolListener.onDisagree();
                    }
                    if (isLoginPage) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        finishActivity();
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickOther() {
            ULogUtil.d(TAG, "[window.gmbridge.clickOther]....");
            runOnPage(new Runnable() {
                @Override
                public void run() {
                    // Acts only in status-1 mode and always finishes the activity, even on a login
                    // page, where the other calls would pop the back stack instead.
                    if (protocolListener != null && isNeedCheckOtherClick()) {
                        protocolListener.onAgree();
                        finishActivity();
                        Thinking.track("explain_accept");
                    }
                }
            });
        }

    }

    /**
     * Read at click and bridge time as well as when the view is built, so a later change affects
     * the next close or click.
     */
    public void setInitOpen(boolean initOpen) {
        isInitOpen = initOpen;
    }

    public void setLoginPage(boolean loginPage) {
        isLoginPage = loginPage;

    }
}
