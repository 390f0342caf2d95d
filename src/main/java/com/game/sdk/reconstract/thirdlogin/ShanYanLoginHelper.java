/*
 * Wraps the one-key phone login library behind a singleton: initShanyan starts the library and
 * pre-fetches phone info, and openAuth builds a custom auth page and opens it. isInit becomes true
 * only from the phone-info callback, and UserPresenter reads it to choose this path over the
 * account login screen. Each openAuth call runs initUIConfig, which inflates a fresh custom view,
 * wires its buttons, replaces the library's action listener and ProtocalHelper's listener, and
 * keeps the new agree checkbox in cbAgree. Every change to that checkbox is pushed to the library
 * and saved under shanyan_protocol_check, and a successful one-key result hands its token to
 * LoginPresenter.loginByShanyan.
 */
package com.game.sdk.reconstract.thirdlogin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.banner.XBannerUtils;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.login.ProtocolActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;

import org.json.JSONObject;

public class ShanYanLoginHelper {

    private final static String TAG = "ShanYanLoginHelper";

    private static ShanYanLoginHelper mInstance;

    /**
     * Nothing in this class sets it back to false once the pre-fetch has succeeded.
     */
    private boolean isInit = false;

    /**
     * Holds the checkbox of the most recently built auth page. The delayed sync thread and the
     * action listener both read it, so initUIConfig must set it before openAuth's callbacks fire.
     */
    private CheckBox cbAgree;

    public static ShanYanLoginHelper getInstance() {
        if (mInstance == null) {
            synchronized (ShanYanLoginHelper.class) {
                if (mInstance == null) {
                    mInstance = new ShanYanLoginHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Debug logging is turned off before init. The phone-info request is made from the init
     * callback whatever init code arrives, so the pre-fetch runs even when init reports a failure.
     */
    public void initShanyan(final Application application) {

        OneKeyLoginManager.getInstance().setDebug(false);
        String appid = "YOUR_SHANYAN_APP_ID";
        OneKeyLoginManager.getInstance().init(application, appid, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {

                Log.i(TAG, "initShanyan " + code + " " + result);

                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.i(TAG, "getPhoneInfoStatus " + code + " " + result);
                        // one-key login is only offered once the phone info pre-fetch succeeded
                        if (code == 1022) {
                            isInit = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * initUIConfig runs before openLoginAuth so the library shows the freshly built page with the
     * new cbAgree. The first listener reports whether the page opened, and the second reports the
     * login result.
     */
    public void openAuth() {
        initUIConfig(GMSDK.getApplication());
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                try {

                    Log.i(TAG, "openAuth code:" + code);
                    // Codes 1000 and 1031 both count as the page being shown and log
                    // login_new_view; any other code falls back to the account login screen and
                    // shows a toast.
                    switch (code) {
                        case 1000:
                            Thinking.track("login_new_view");
                            setDefaultCheck();
                            break;
                        case 1031:
                            Thinking.track("login_new_view");
                            setDefaultCheck();
                            // For code 1031 the library's checkbox value is re-synced with cbAgree
                            // after a one-second sleep on a background thread; a null cbAgree
                            // sends false.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        Thread.sleep(1000);
                                        OneKeyLoginManager.getInstance().setCheckBoxValue(cbAgree != null && cbAgree.isChecked());//与页面上的勾选一致
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            break;
                        default:
                            UserPresenter.showLoginActivityAccount(Platform.getInstance().getContext());
                            Toast.makeText(GMSDK.getApplication(), "一键登录异常", Toast.LENGTH_SHORT).show();
                            break;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Exceptions, JSON parse errors among them, are printed and swallowed, so a bad
                // result reports nothing to the login callback.
                try {
                    // The result string is parsed as JSON and its token field goes to a new
                    // LoginPresenter built with null; optString turns a missing token into an
                    // empty string.
                    if (code == 1000) {
                        Log.i(TAG, "getOneKeyLoginStatus " + code);

                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token");
                        LoginPresenter loginPresenter = new LoginPresenter(null);
                        loginPresenter.loginByShanyan(token);

                    } else if (code == 1011) {
                        // The login callback gets a cancel message only when one is registered;
                        // every other code just hides the library's loading indicator.
                        if (CallbackManager.getLoginCallback() != null) {
                            CallbackManager.getLoginCallback().loginCancel("登录取消~");
                        }
                    } else {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setDefaultCheck() {
    }


    /**
     * Every call inflates a new view and replaces the earlier cbAgree, the checkbox listener,
     * ProtocalHelper's listener and the library's action listener and theme.
     */
    private void initUIConfig(final Application application) {

        LayoutInflater inflater = LayoutInflater.from(application);
        RelativeLayout customView = (RelativeLayout) inflater.inflate(Config.getLayoutByName("view_onekey_other_login"), null);

        int uiMode = application.getResources().getConfiguration().uiMode;

        Log.i(TAG, "initUIConfig uimode:" + uiMode);


        LinearLayout tvWechatLogin = (LinearLayout) customView.findViewById(Config.getIdByName("view_onekey_ll_wechat"));
        // The WeChat row is hidden when no WeChat app id is configured, but its click handler
        // below is still attached.
        if (!ConfigManager.getInstance().isHasWeixinAppID()) {
            tvWechatLogin.setVisibility(View.GONE);
        }

        ImageView ivKf = (ImageView) customView.findViewById(Config.getIdByName("view_onekey_iv_kf"));
        ivKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thinking.trackWithSource("open_cs", "login_new");
                Platform.getInstance().openCustomer(Platform.getInstance().getContext());
            }
        });

        TextView tvOtherLogin = (TextView) customView.findViewById(Config.getIdByName("view_onekey_tv_other"));
        tvOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                // Setting this switch makes a later showLoginActivity skip auto-login and open the
                // one-key page again when saved accounts exist.
                ConfigManager.getInstance().setSwitchFromUsercenter(true);
                UserPresenter.showLoginActivityAccount(Platform.getInstance().getContext());
            }
        });

        TextView tvProtocol = (TextView) customView.findViewById(Config.getIdByName("view_onekey_tv_protocol"));
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thinking.trackWithSource("explain_view", "login_new");
                Platform.getInstance().getContext().startActivity(new Intent(Platform.getInstance().getContext(), ProtocolActivity.class));
            }
        });

        TextView tvOtherProtocol = (TextView) customView.findViewById(Config.getIdByName("view_onekey_tv_other_protocol"));

        // An operator string outside the three handled cases leaves the label unchanged and the
        // URL empty, so a click opens ProtocolActivity with an empty url extra.
        String operrator = OneKeyLoginManager.getInstance().getOperatorType(Platform.getInstance().getContext());
        String otherProtocolUrl = "";
        switch (operrator) {
            case "CMCC":
                tvOtherProtocol.setText("中国移动服务协议");
                otherProtocolUrl = "http://wap.cmpassport.com/resources/html/contract.html";
                break;
            case "CUCC":
                tvOtherProtocol.setText("中国联通服务协议");
                otherProtocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
                break;
            case "CTCC":
                tvOtherProtocol.setText("中国电信服务协议");
                otherProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do?isWap=true&hidetop=true&appKey=";
                break;
        }
        // otherProtocolUrl is reassigned in the switch, so it is copied into an effectively final
        // local that the click listener can capture.
        String finalOtherProtocolUrl = otherProtocolUrl;
        tvOtherProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Platform.getInstance().getContext(), ProtocolActivity.class);
                intent.putExtra("url", finalOtherProtocolUrl);
                Platform.getInstance().getContext().startActivity(intent);
            }
        });

        boolean isCheckProtocol = SharedPreferencesUtil.getBoolean("shanyan_protocol_check", false);
        Log.i(TAG, "get check:" + isCheckProtocol);

        cbAgree = (CheckBox) customView.findViewById(Config.getIdByName("view_onekey_cb_agree"));
        TextView tvProtocolHint = (TextView) customView.findViewById(Config.getIdByName("view_onekey_tv_hint_protocol"));
        // Tapping the hint text checks the box, and the listener attached below then updates the
        // library and the saved flag as well.
        tvProtocolHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAgree.setChecked(true);
            }
        });

        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneKeyLoginManager.getInstance().setCheckBoxValue(isChecked);
                SharedPreferencesUtil.saveBoolean("shanyan_protocol_check", isChecked);

                Log.i(TAG, "save check:" + isChecked);

            }
        });
        // Because the listener is attached first, a box that was inflated checked fires it here
        // and stores false both in the library and under shanyan_protocol_check.
        cbAgree.setChecked(false);

        tvWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WeChat installed, only a toast appears. With it, login starts only when
                // the agree box is checked; otherwise the protocol screen opens instead.
                if (!WechatLoginHelper.isAppInstalled(application)) {
                    Toast.makeText(application, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cbAgree.isChecked()) {
                    WechatLoginHelper.getInstance().login();
                    Thinking.track("login_click_wexin_login");
                } else {
                    Platform.getInstance().getContext().startActivity(new Intent(Platform.getInstance().getContext(), ProtocolActivity.class));
                }
            }
        });
        // Any code that reads ProtocalHelper's stored listener and calls onAgree checks this
        // page's box, which then syncs the library; onDisagree does nothing.
        ProtocalHelper.getInstance().setProtocolListener(new ProtocalHelper.ProtocolListener() {
            @Override
            public void onAgree() {
                cbAgree.setChecked(true);
            }

            @Override
            public void onDisagree() {
            }
        });
        // Sets the library's value to false directly, because setChecked(false) fires no listener
        // when the box already starts unchecked.
        OneKeyLoginManager.getInstance().setCheckBoxValue(false);
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {

                Log.i(TAG, "ActionListner :" + type + "/" + code + "/" + message);

                // For type 3, code 0 logs an event and opens the protocol screen, then sends true
                // to the library again if cbAgree is checked. Code 1 only logs a click event, and
                // other types are just written to the log.
                if (type == 3 && code == 0) {
                    Thinking.trackWithSource("explain_view", "login_new");
                    //打开协议
                    Platform.getInstance().getContext().startActivity(new Intent(Platform.getInstance().getContext(), ProtocolActivity.class));
                    if (cbAgree != null && cbAgree.isChecked()) {
                        OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                    }


                }

                if (type == 3 && code == 1) {
                    Thinking.track("login_click_ownphone_login");
                }
            }

        });


        // The custom view spans the full width and sits 30 dp above the bottom of the auth page.
        RelativeLayout.LayoutParams thirdLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirdLayoutParams.setMargins(0, 0, 0, XBannerUtils.dp2px(application, 30));
        thirdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        thirdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        customView.setLayoutParams(thirdLayoutParams);

        ShanYanUIConfig uiConfig  = null;

        Drawable bgDrawable = null;
        Drawable bgLoginBtn = null;

        // Context.getDrawable(int) needs API 21, so on older devices both drawables stay null and
        // the builder gets null backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bgDrawable = application.getDrawable(Config.getDrawableByName("bg_login_new_gm"));
            bgLoginBtn = application.getDrawable(Config.getDrawableByName("bg_user_center_function_bar_orange_coners_guaimao"));
        }
        // The page uses a dialog theme with the library's own privacy state set off and its
        // privacy text segments left empty. The checkbox value the library uses is supplied
        // through setCheckBoxValue from cbAgree.
        uiConfig = new ShanYanUIConfig.Builder()
                        .setAuthNavHidden(true)
                        .setNumberSize(30)
                        .setNumberColor(Color.parseColor("#5F5F5F"))
                        .setLogoHidden(true)
                        .setNumFieldOffsetY(70)
                        .setLogBtnOffsetBottomY(160)
                        .setLogBtnImgPath(bgLoginBtn)
                        .setLogoHeight(5)
                        .setLogoOffsetBottomY(0)
                        .setSloganHidden(true)
                        .setDialogTheme(true, 330, 360, 0, 0, false)
                        .setPrivacyText("", "和", "、", "、", "")
                        .setAuthBGImgPath(bgDrawable)
                        .setPrivacyState(false)
                        .setDialogDimAmount(0.3f)
                        .addCustomView(customView, false, false, new ShanYanCustomInterface() {
                            @Override
                            public void onClick(Context context, View view) {
                            }
                        })
                        .build();

        /**设置授权页样式如果不需要自定义的Layout则 需要传递null */
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);
    }

    /**
     * UserPresenter.showLoginActivity reads this to decide whether one-key login is offered at
     * all.
     */
    public boolean isInit() {
        return isInit;
    }
}
