/*
 * Runs a QQ or Weibo login inside a WebView. onCreate reads the login type and an action number
 * from the arguments. onViewCreated enables JavaScript, registers the gmbridge object and loads
 * the login page for that type. The page reports back through gmbridge.loginResult, which hands
 * the result to LoginPresenter on the UI thread: Weibo results as parsed JSON, QQ results as the
 * raw string. A successful login finishes the hosting activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方(QQ、微博)网页授权登录
 */
public class ThirdLoginFragment extends UserBaseFragment {

    private static final String TAG = ThirdLoginFragment.class.getName();

    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIBO = 2;

    private WebView login_WV;
    private RelativeLayout back_RL;
    private TextView title_TV;

    private LoginPresenter loginPresenter;

    /**
     * These defaults hold only until onCreate reads the arguments, where a missing key falls back
     * to the same values.
     */
    private int type = TYPE_QQ;
    private int action = 3;

    /**
     * Built when the fragment instance is created, so the game id is read from Config at that
     * moment.
     */
    private final String THIRD_LOGIN_DEBUG_URL = "https://demo.sdk.example/index.php?act=third_login&game_id=" + Config.getGameId();

    private final String THIRD_LOGIN_RELEASE_URL = "https://m.sdk.example/index.php?act=third_login&game_id=" + Config.getGameId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // Any value other than TYPE_WEIBO is treated as QQ by both the title and the result
        // handling.
        type = getArguments().getInt("type", TYPE_QQ);
        action = getArguments().getInt("action", 3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_third_login_gm"), null, false);
        login_WV = (WebView) view.findViewById(getIdByName("wv_third_login_gm"));
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_third_login_back_gm"));
        title_TV = (TextView) view.findViewById(getIdByName("tv_third_login_title_gm"));
        title_TV.setText(type == TYPE_WEIBO ? "微博登录" : "QQ登录");
        back_RL.setOnClickListener(new View.OnClickListener() {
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
        login_WV.getSettings().setJavaScriptEnabled(true);
        login_WV.getSettings().setDomStorageEnabled(true);
        login_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        login_WV.addJavascriptInterface(new gmservice(), "gmbridge");
        login_WV.setWebViewClient(new WebViewClient() {
            // Every requested link is loaded in this same WebView, and the event is reported as
            // handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String url = Config.isDebug() ? THIRD_LOGIN_DEBUG_URL : THIRD_LOGIN_RELEASE_URL;
        // Example: a Weibo login with the default action appends "&type=2&action=3" to the debug
        // or release address chosen by Config.isDebug().
        login_WV.loadUrl(url + "&type=" + type + "&action=" + action);
    }

    /**
     * 授权页面回传授权结果
     */
    public class gmservice {
        /**
         * Page script calls this as window.gmbridge.loginResult. JavaScript bridge calls arrive on
         * a WebView background thread, which is why the work hops to the UI thread.
         */
        @JavascriptInterface
        public void loginResult(final String result) {
            ULogUtil.d(TAG, "[window.gmbridge.loginResult]...." + result);
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == TYPE_WEIBO) {
                        try {
                            // If the Weibo result is not valid JSON, the stack trace is printed
                            // and no login call is made.
                            loginPresenter.parseThirdUserInfo(new JSONObject(result), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loginPresenter.loginByQQ(result);
                    }
                }
            });
        }
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        finishActivity();
    }
}
