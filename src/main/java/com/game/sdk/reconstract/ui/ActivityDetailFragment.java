/*
 * Shows one activity's page in an embedded browser with back, forward, refresh and home controls,
 * and records the activity as read. onCreate takes the ActivityItemEntity from the arguments, and
 * onCreateView looks up every view by resource name. onViewCreated then wires the clicks, sets the
 * title, starts loading entity.url and saves the read mark, so the entity must be present before
 * the view is built. The read list it writes is the one GlobalUtil.shouldShowActivityDot checks.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

/**
 * 活动详情：在WebView中打开活动页面，并记录为已读
 */
public class ActivityDetailFragment extends UserBaseFragment implements View.OnClickListener {

    private TextView title_TV;
    private RelativeLayout return_RL;
    private RelativeLayout whole_RL;
    private RelativeLayout title_RL;
    private LinearLayout content_LL;
    private LinearLayout back_LL;
    private LinearLayout forward_LL;
    private LinearLayout refresh_LL;
    private LinearLayout home_LL;
    private WebView browser_WV;
    private ImageView back_IV;
    private ImageView forward_IV;
    private NumberProgressBar progressBar_NPB;

    private ActivityItemEntity entity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry this serializable entity under this key, because later steps
        // read entity.title, url and id without a null check.
        entity = (ActivityItemEntity) getArguments().getSerializable("data_for_activity_detail_page_activity_entity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are looked up by name rather than by generated constants.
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
        // Only the red theme changes the title bar background; otherwise the layout's own
        // background stays.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        return_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        back_LL.setOnClickListener(this);
        forward_LL.setOnClickListener(this);
        refresh_LL.setOnClickListener(this);
        home_LL.setOnClickListener(this);
        // content_LL gets this listener but matches no branch in onClick, so a tap on it does
        // nothing.
        content_LL.setOnClickListener(this);
        title_TV.setText(entity.title);
        initWebView();
        saveHasRead();
    }

    private void initWebView() {
        browser_WV.getSettings().setJavaScriptEnabled(true);
        browser_WV.getSettings().setDomStorageEnabled(true);
        browser_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser_WV.getSettings().setLoadWithOverviewMode(true);
        browser_WV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView rather than in an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The icons are refreshed after each page load to match whether the history allows
                // going back or forward.
                back_IV.setEnabled(browser_WV.canGoBack());
                forward_IV.setEnabled(browser_WV.canGoForward());
            }
        });
        browser_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar_NPB.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new load reports
                // less.
                progressBar_NPB.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        browser_WV.loadUrl(entity.url);
    }

    /**
     * 已读活动id以逗号分隔保存
     */
    private void saveHasRead() {
        String activityIdString = SharedPreferencesUtil.getString("gm_has_read_activity_list", "");
        String id = String.valueOf(entity.id);
        // Ids are stored as a list like "3,17," with a trailing comma, and a leading comma is
        // added before the search so only whole ids match. Example: with "3,17," and id 7,
        // ",3,17," holds no ",7,", so "3,17,7," is saved. With an empty list, "7," is saved. An id
        // already present is not written again.
        if (!("," + activityIdString).contains("," + id + ",")) {
            SharedPreferencesUtil.saveString("gm_has_read_activity_list", activityIdString + id + ",");
        }
        // The in-memory entity is flagged even when its id was already stored.
        entity.hasRead = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == return_RL.getId()) {
            // The return button goes through onBackPressed, while home and the outer area close
            // the whole activity.
            onBackPressed();
        } else if (v.getId() == home_LL.getId() || v.getId() == whole_RL.getId()) {
            finishActivity();
        } else if (v.getId() == back_LL.getId()) {
            // Back and forward only act when the history allows, so taps at either end do nothing.
            if (browser_WV.canGoBack()) {
                browser_WV.goBack();
            }
        } else if (v.getId() == forward_LL.getId()) {
            if (browser_WV.canGoForward()) {
                browser_WV.goForward();
            }
        } else if (v.getId() == refresh_LL.getId()) {
            browser_WV.reload();
        }
    }
}
