/*
 * Login screen fragment that offers phone-plus-verification-code login, guest quick login, WeChat
 * login, a jump to registration and a dropdown of saved accounts. onCreateView finds every view
 * through name-based resource lookups and sends all clicks to one onClick dispatcher, and
 * onViewCreated fills in the version label, the saved-account list and the device phone number.
 * The visibility of the check image is the on-screen agreement state, kept in step with
 * ProtocalHelper, and the code, quick and WeChat login paths all stop with a toast while it is
 * invisible. Requests go through LoginPresenter, and loginSuccess closes the host activity.
 */
package com.game.sdk.reconstract.ui.login;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.thirdlogin.ProtocalHelper;
import com.game.sdk.reconstract.thirdlogin.WechatLoginHelper;
import com.game.sdk.reconstract.ui.ProtocolLoginFragment;
import com.game.sdk.reconstract.ui.SecurityHintFragment;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速登录/登录页面
 */
public class NewLoginHasAccount extends UserBaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {
    private EditText phone_ET;
    private EditText vcode_ET;
    private RelativeLayout pullUsername_RL;
    /**
     * Saved accounts shown in the dropdown, replaced in onViewCreated by the list from
     * FileUserInfoManager; popup positions index straight into this list, so it must match what
     * the adapter shows.
     */
    private List<User> mUserInfoList = new ArrayList<>();
    private TextView login_TV;
    private TextView protocol_TV;
    private LayoutInflater mInflater;

    private SelectListAdapter selectListAdapter;
    private PopupWindow mSelectWindow;
    /**
     * Token of the account last picked from the dropdown, set in onItemClicked alongside
     * itemClicked.
     */
    private String selectToken = "";
    private boolean itemClicked = false;
    private TextView version_TV;
    private CountDownButton vcode_BT;
    private RelativeLayout protocol_RL;
    /**
     * Its visibility stands for whether the user agreed to the service agreement: VISIBLE means
     * agreed, INVISIBLE means not.
     */
    private ImageView check;
    private TextView protocolHint_TV;
    private TextView title_TV;
    private ImageView kf_IV;
    private LinearLayout wechat_ll;
    private LinearLayout quick_LL;
    private ImageView pull_up_or_down;
    private LinearLayout account_LL;
    /**
     * Created in onCreate with this fragment as its view, so it exists before any click can reach
     * onClick.
     */
    private LoginPresenter loginPresenter;
    IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * 快速登录按钮的防重复点击间隔
     */
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two quick-login requests; see the quick-login branch of
     * onClick.
     */
    private final long TIME_INTERVAL = 5000;
    private static final String TAG = NewLoginHasAccount.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView so one presenter lasts across view recreation of
        // the same fragment instance.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are resolved by resource name at runtime, so a renamed layout or id makes the
        // lookup fail rather than failing the build.
        View view = inflater.inflate(getLayoutByName("fragment_new_login_entrance_registered"), null, false);
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        phone_ET = view.findViewById(getIdByName("et_login_entrance_phone_gm"));
        pullUsername_RL = view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
        pull_up_or_down = view.findViewById(getIdByName("pull_up_or_down"));
        vcode_ET = view.findViewById(getIdByName("et_login_entrance_user_Vcode_gm"));
        version_TV = view.findViewById(getIdByName("tv_login_version_code"));
        login_TV = view.findViewById(getIdByName("tv_login_btn_gm"));
        protocol_TV = view.findViewById(getIdByName("tv_login_entrance_read_protocol"));
        protocolHint_TV = view.findViewById(getIdByName("tv_login_entrance_hint_protocol"));
        vcode_BT = view.findViewById(getIdByName("bt_get_Vcode"));
        quick_LL = view.findViewById(getIdByName("ll_quick_login"));
        account_LL = view.findViewById(getIdByName("ll_account_login"));
        protocol_RL = view.findViewById(getIdByName("gm_rl_fragment_login_entrance_check_protocol"));
        check = view.findViewById(getIdByName("gm_fragment_login_entrance_check_protocol"));
        title_TV = view.findViewById(getIdByName("fragment_login_entrance_loginTitle_gm"));
        kf_IV = view.findViewById(getIdByName("fragment_login_entrance_iv_kf"));
        wechat_ll = view.findViewById(getIdByName("ll_wechat_login"));

        // Red theme variant: recolours the title, the login button background and the code button
        // text.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xFFFF5757);
            login_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            vcode_BT.setTextColor(0xFFFF5757);
        }
        login_TV.setOnClickListener(this);
        pullUsername_RL.setOnClickListener(this);
        vcode_BT.setOnClickListener(this);
        protocol_RL.setOnClickListener(this);
        quick_LL.setOnClickListener(this);
        account_LL.setOnClickListener(this);
        protocol_TV.setOnClickListener(this);
        kf_IV.setOnClickListener(this);
        wechat_ll.setOnClickListener(this);
        protocolHint_TV.setOnClickListener(this);

        // Registers empty agree/disagree handlers, replacing whatever listener ProtocalHelper held
        // before for as long as this screen is showing.
        ProtocalHelper.getInstance().setProtocolListener(new ProtocalHelper.ProtocolListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onDisagree() {
            }
        });

        // The WeChat entry is hidden when no WeChat app id is configured, so its click branch can
        // only run when one exists.
        if (!ConfigManager.getInstance().isHasWeixinAppID()) {
            wechat_ll.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        version_TV.setText("v" + Config.getSDKVersion());
        // With no saved accounts the dropdown arrow is hidden, and onClick also returns early on
        // an empty list as a second guard.
        mUserInfoList = FileUserInfoManager.getInstance().getUserList();
        if (mUserInfoList.size() < 1) {
            pullUsername_RL.setVisibility(View.GONE);
        } else {
            pullUsername_RL.setVisibility(View.VISIBLE);
        }
        // The IMEI-based device check runs on each view creation; both callbacks only defer to the
        // base HttpRequestCallback.
        LoginManager.checkDeviceHasPlayed(GlobalUtil.getIMEI(baseActivity), new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        // Prefills the phone field from the device; the user can still edit it before asking for a
        // code.
        phone_ET.setText(DeviceUtil.getPhoneNumber());
        // Restores the agreement tick from ProtocalHelper so a recreated view shows the stored
        // choice and not the layout default.
        check.setVisibility(ProtocalHelper.getInstance().isAgree() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Single dispatcher for every clickable view, matched by view id; only the first matching
     * branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == vcode_BT.getId()) {
            logMyClickEvent("get_code_button_click_normal");
            // A code is requested only if RegisterPresenter.checkPhone accepts the trimmed number;
            // vcode_ET is passed so the presenter can work with the code field.
            if (RegisterPresenter.checkPhone(phone_ET.getText().toString().trim())) {
                loginPresenter.getVerifyCodeForLogin(phone_ET.getText().toString().trim(), vcode_ET);
            }
        } else if (v.getId() == pullUsername_RL.getId()) {
            logMyClickEvent("drop_down_button_click_normal");
            if (mUserInfoList.size() == 0)
                return;
            showAccountChoiceWindow(mUserInfoList);
        } else if (v.getId() == quick_LL.getId()) {
            // Quick login needs agreement first, like phone and WeChat login.
            if (check.getVisibility() == View.INVISIBLE) {
                GlobalUtil.shortToast("请阅读并同意用户服务协议");
                return;
            }
            ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
            Thinking.track("login_click_guest_login");
            logMyClickEvent("fast_login_button_click");

            long nowTime = System.currentTimeMillis();

            // Until the GM_USER_FIRST_FAST preference is true, the tap opens SecurityHintFragment
            // instead of logging in, and the debounce timer is not touched.
            if (!SharedPreferencesUtil.getBoolean("GM_USER_FIRST_FAST", false)) {
                SecurityHintFragment securityHintFragment = SecurityHintFragment.getFragmentByName(getActivity(), SecurityHintFragment.class);
                redirectFragment(securityHintFragment);
            } else {
                // Debounce: mLastClickTime starts at 0, so the first tap always passes; a second
                // tap 3000 ms later fails 3000 > 5000 and is dropped, one 6000 ms after the first
                // passes and resets the timer.
                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                    logMyClickEvent("fast_login_yes_button_click");
                    loginPresenter.fastLogin();
                    mLastClickTime = nowTime;
                }
            }

        } else if (v.getId() == protocol_RL.getId() || v.getId() == protocolHint_TV.getId()) {
            if (check.getVisibility() == View.INVISIBLE) {
                ProtocalHelper.getInstance().setAgree(true);
                check.setVisibility(View.VISIBLE);
            } else if (check.getVisibility() == View.VISIBLE) {
                ProtocalHelper.getInstance().setAgree(false);
                check.setVisibility(View.INVISIBLE);
            }
        } else if (v.getId() == login_TV.getId()) {
            if (check.getVisibility() == View.INVISIBLE) {
                GlobalUtil.shortToast("请阅读并同意用户服务协议");
                return;
            }
            Thinking.track("login_click_phone_login");
            logMyClickEvent("login_button_click");
            // Runs the phone and code checks in doLoginByVCode; invalid input just returns with no
            // request sent.
            doLoginByVCode();
        } else if (v.getId() == protocol_TV.getId()) {
            showProtocal();
        } else if (v.getId() == account_LL.getId()) {
            // The account entry leads to registration and, unlike the login paths, is not gated on
            // agreement.
            NewRegisterFragment newRegisterFragment = NewRegisterFragment.getFragmentByName(getActivity(), NewRegisterFragment.class);
            redirectFragment(newRegisterFragment);
        } else if (v.getId() == kf_IV.getId()) {
            Thinking.trackWithSource("open_cs","login");
            Platform.getInstance().openCustomer(getActivity());
        } else if (v.getId() == wechat_ll.getId()) {
            if (check.getVisibility() == View.INVISIBLE) {
                GlobalUtil.shortToast("请阅读并同意用户服务协议");
                return;
            }
            // Checks that WeChat is installed before calling login, showing a toast and stopping
            // otherwise.
            if (!WechatLoginHelper.isAppInstalled(GMSDK.getApplication())) {
                Toast.makeText(GMSDK.getApplication(), "未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            WechatLoginHelper.getInstance().login();
            Thinking.track("login_click_wexin_login");
            // The listener is set right after login() is called; success closes the activity and
            // failure only shows a toast, keeping this screen open.
            WechatLoginHelper.getInstance().setWeChatLoginListener(new WechatLoginHelper.WeChatLoginListener() {
                @Override
                public void onSuccess() {
                    finishActivity();
                }

                @Override
                public void onFail() {
                    Toast.makeText(getActivity(), "微信登录失败,请尝试其他登录方式", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * setLoginPage(true) is set on the protocol fragment before redirecting, and the page view is
     * tracked with source "login".
     */
    private void showProtocal() {
        ProtocolLoginFragment protocolLoginFragment = ProtocolLoginFragment.getFragmentByName(getActivity(), ProtocolLoginFragment.class);
        protocolLoginFragment.setLoginPage(true);
        redirectFragment(protocolLoginFragment);
        Thinking.trackWithSource("explain_view","login");
    }


    /**
     * Sends a code login only when the phone passes checkPhone and the trimmed code is non-empty;
     * otherwise nothing happens and no message is shown.
     */
    private void doLoginByVCode() {
        if (RegisterPresenter.checkPhone(phone_ET.getText().toString().trim()) && !TextUtils.isEmpty(vcode_ET.getText().toString().trim())) {
            loginPresenter.loginByVCode(phone_ET.getText().toString().trim(), vcode_ET.getText().toString().trim());
        }
    }


    /**
     * 隐藏密码
     *
     * @param pwds
     * @param hides
     * @param shows
     */
    public static void PwdHide(EditText pwds, ImageView hides, ImageView shows) {
        // Shows the "hidden" icon, masks the text, then moves the cursor to the end, because
        // changing the transformation method can move the selection.
        hides.setVisibility(View.VISIBLE);
        shows.setVisibility(View.INVISIBLE);
        //隐藏密码
        PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
        pwds.setTransformationMethod(method);
        //获取光标的位置
        CharSequence charSequence = pwds.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            //重新定义光标位置
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 显示密码
     *
     * @param pwds
     * @param hides
     * @param shows
     */
    public static void PwdShow(EditText pwds, ImageView hides, ImageView shows) {
        // Mirror of PwdHide: swaps the icons, shows plain text through
        // HideReturnsTransformationMethod and puts the cursor back at the end.
        hides.setVisibility(View.INVISIBLE);
        shows.setVisibility(View.VISIBLE);
        //显示密码
        HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
        pwds.setTransformationMethod(method);
        //获取光标的位置
        CharSequence charSequence = pwds.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            //重新定义光标位置
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Builds a new adapter and popup on each open, so the dropdown always reflects the list passed
     * in.
     */
    private void showAccountChoiceWindow(List<User> users) {
        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);
        RelativeLayout contentview = view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        ListView userlist = (ListView) view.findViewById(getIdByName("fragment_login_username_select_list"));
        selectListAdapter = new SelectListAdapter(getActivity(), users);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        userlist.setAdapter(selectListAdapter);
        // Popup width is the phone field plus the arrow area minus 30 px, for example 600 + 90 -
        // 30 = 660 px; measured widths are only valid once layout has run, which holds by the time
        // a click arrives.
        mSelectWindow = new PopupWindow(contentview, phone_ET.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() - 30, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(this);
        // Anchored under the phone field with a 2 px x offset; the arrow icon switches to its open
        // state and onDismiss switches it back.
        mSelectWindow.showAsDropDown(phone_ET, 2, 0);
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }


    /**
     * Runs however the popup closes, whether by an outside touch, a pick or a delete, so the arrow
     * always returns to its closed state.
     */
    @Override
    public void onDismiss() {
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    @Override
    public void onItemClicked(int position) {
        mSelectWindow.dismiss();
        // Shows the phone unless it is empty or the literal text "null", in which case the
        // nickname is shown; a user with phone "null" and nickname "abc" fills in "abc".
        phone_ET.setText(!mUserInfoList.get(position).getPhone().equals("null") && !mUserInfoList.get(position).getPhone().isEmpty() ? (mUserInfoList.get(position).getPhone()) : mUserInfoList.get(position).getNickName());
        selectToken = mUserInfoList.get(position).token;
        itemClicked = true;
        Log.w("onItemClicked", mUserInfoList.get(position).toString());
    }

    /**
     * Removes the account from FileUserInfoManager, closes the popup, keeps the cursor at the end
     * of the phone field and refreshes the adapter.
     */
    @Override
    public void onDelBtnClicked(int position) {
        logMyClickEvent("drop_down_button_click_normal_delete");
        FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));
        mSelectWindow.dismiss();
        phone_ET.setSelection(phone_ET.getText().length());
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Tag", mUserInfoList.toString());
    }

    /**
     * After the base handling, any login success, including a new registration, closes the host
     * activity.
     */
    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
        finishActivity();
    }


    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:[NORMAL_LOGIN_VIEW] ...");
        // Records the page name with flag "1" each time the screen is left.
        logMyPageName("normal_login_view", "1");
    }


    /**
     * Asks for READ_PHONE_STATE under PermissionUtils.ResultCode1 and returns the helper's result.
     */
    private boolean requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE
        };

        return requestPermissions.requestPermissions(baseActivity, permissions, PermissionUtils.ResultCode1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A failed permission result from the helper only shows a toast; the screen stays usable.
        if (!requestPermissionsResult.doRequestPermissionsResult(baseActivity, permissions, grantResults)) {
            GlobalUtil.shortToast("请给APP授权，否则功能无法正常使用！");

        }
    }


    /**
     * Gives the presenter the trimmed phone field contents.
     */
    @Override
    public String getPhone() {
        return phone_ET.getText().toString().trim();
    }

    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // On a successful send, calls the code button's own click handler with a new blank
            // View so it reacts as if tapped; nothing further happens on failure.
            vcode_BT.onClick(new View(baseActivity));
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
