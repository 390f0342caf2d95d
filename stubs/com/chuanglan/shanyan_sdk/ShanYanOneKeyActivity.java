package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the auth page of Chuanglan's ShanYan one-key login SDK: the masked number, the operator's slogan
 * and protocol, the login button and the game's custom views, laid out from the ShanYanUIConfig the game set.
 * See OneKeyLoginManager for what it answers.
 */
public class ShanYanOneKeyActivity extends Activity {

    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        manager.authActivity = this;
        ShanYanUIConfig config = manager.uiConfig != null ? manager.uiConfig : new ShanYanUIConfig.Builder().build();
        String operator = operatorName(manager.getOperatorType(this));

        RelativeLayout root = new RelativeLayout(this);
        if (config.getAuthBGImgPath() != null) {
            root.setBackground(config.getAuthBGImgPath());
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        if (!config.isAuthNavHidden()) {
            TextView nav = new TextView(this);
            nav.setText("一键登录");
            nav.setGravity(Gravity.CENTER);
            root.addView(nav, rule(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)), RelativeLayout.ALIGN_PARENT_TOP));
        }
        if (!config.isLogoHidden()) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(config.getLogoHeight()));
            params.bottomMargin = dp(config.getLogoOffsetBottomY());
            root.addView(logo, rule(rule(params, RelativeLayout.ALIGN_PARENT_BOTTOM), RelativeLayout.CENTER_HORIZONTAL));
        }

        TextView number = new TextView(this);
        number.setId(View.generateViewId());
        number.setText(manager.getMaskedNumber());
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getNumberSize());
        number.setTextColor(config.getNumberColor());
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.topMargin = dp(config.getNumFieldOffsetY());
        root.addView(number, rule(rule(numberParams, RelativeLayout.ALIGN_PARENT_TOP), RelativeLayout.CENTER_HORIZONTAL));

        if (!config.isSloganHidden()) {
            TextView slogan = new TextView(this);
            slogan.setText(operator + "提供认证服务");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, number.getId());
            root.addView(slogan, rule(params, RelativeLayout.CENTER_HORIZONTAL));
        }

        Button login = new Button(this);
        login.setText("本机号码一键登录");
        if (config.getLogBtnImgPath() != null) {
            login.setBackground(config.getLogBtnImgPath());
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.onLoginClick();
            }
        });
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
        loginParams.bottomMargin = dp(config.getLogBtnOffsetBottomY());
        loginParams.leftMargin = dp(30);
        loginParams.rightMargin = dp(30);
        root.addView(login, rule(loginParams, RelativeLayout.ALIGN_PARENT_BOTTOM));

        //运营商协议：privacyText 第一段 + 运营商协议 + 最后一段（未设置自定义协议时中间几段不显示）
        String[] privacyText = config.getPrivacyText();
        TextView privacy = new TextView(this);
        privacy.setText(privacyText[0] + "《" + operator + "认证服务协议》" + privacyText[4]);
        RelativeLayout.LayoutParams privacyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyParams.bottomMargin = dp(10);
        root.addView(privacy, rule(rule(privacyParams, RelativeLayout.ALIGN_PARENT_BOTTOM), RelativeLayout.CENTER_HORIZONTAL));

        for (final ShanYanUIConfig.CustomView customView : config.getCustomViews()) {
            if (customView.view.getParent() != null) {
                ((ViewGroup) customView.view.getParent()).removeView(customView.view);
            }
            customView.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customView.listener != null) {
                        customView.listener.onClick(ShanYanOneKeyActivity.this, v);
                    }
                    if (customView.isFinish) {
                        manager.finishAuthActivity();
                    }
                }
            });
            root.addView(customView.view);
        }

        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        root.addView(loading, rule(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), RelativeLayout.CENTER_IN_PARENT));

        setContentView(root);

        if (config.isDialogTheme()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = dp(config.getDialogWidth());
            attributes.height = dp(config.getDialogHeight());
            attributes.x = dp(config.getDialogX());
            attributes.y = dp(config.getDialogY());
            attributes.gravity = config.isDialogBottom() ? Gravity.BOTTOM : Gravity.CENTER;
            attributes.dimAmount = config.getDialogDimAmount();
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    void setLoadingVisible(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().onAuthCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (OneKeyLoginManager.getInstance().authActivity == this) {
            OneKeyLoginManager.getInstance().authActivity = null;
        }
    }

    private static String operatorName(String operatorType) {
        switch (operatorType) {
            case "CMCC":
                return "中国移动";
            case "CUCC":
                return "中国联通";
            case "CTCC":
                return "中国电信";
            default:
                return "运营商";
        }
    }

    private static RelativeLayout.LayoutParams rule(RelativeLayout.LayoutParams params, int verb) {
        params.addRule(verb);
        return params;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
