/*
 * Real-name form where the user enters a name and an ID number. checkInput validates them locally
 * before UserCenterManager.bindIdCardInfo sends them. An accepted result reports bindSuccess(2),
 * moves to NewBindIdSuccess with the entered values, refreshes the real-name status and hides the
 * tips dialog; a failed request sets isFailed and moves to NewBindIdFail. The from argument
 * chooses the variant: 8 changes the hint text, and 1112 shows errorMsg, hides the close button
 * and turns skip into an account switch. Closing with any other nonzero from finishes the activity
 * and shows RealNameTipsDialog.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.presenter.TipsPresenter;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.qq.e.comm.util.StringUtil;

/**
 * 实名认证（绑定身份证）页面，无需手机号
 */
public class BindIdCardInfoWithoutPhoneFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {
    private RelativeLayout close_RL;
    private TextView confirm_TV;
    private EditText name_ET;
    private EditText idNo_ET;
    private TextView hint_TV, title_TV, skip_TV;
    /**
     * Set when the bind request fails, so later close or skip taps do not record a second
     * realauth_cancel after onFail has already tracked one.
     */
    private boolean isFailed = false;

    private boolean isLoginPopup = false;

    /**
     * Caller code, 0 when absent; it selects the hint text, which buttons show, and what closing
     * does.
     */
    private int from = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // errorMsg is read only for a nonzero from, so it stays empty when from is 0.
            if (0 != getArguments().getInt("from")) {
                from = getArguments().getInt("from");
                errorMsg = getArguments().getString("errorMsg");
            }
            isLoginPopup = getArguments().getBoolean("isLoginPopup");
        }
    }

    private String errorMsg = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_bind_id"), null, false);
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_bind_id_btn_gm"));
        name_ET = (EditText) view.findViewById(getIdByName("et_bind_id_name_gm"));
        idNo_ET = (EditText) view.findViewById(getIdByName("et_bind_id_gm"));
        hint_TV = (TextView) view.findViewById(getIdByName("tv_bind_hint_gm"));
        title_TV = (TextView) view.findViewById(getIdByName("tv_title_gm"));
        skip_TV = (TextView) view.findViewById(getIdByName("tv_bind_id_btn_skip"));

        // When isWsyRed() is true, the title color and the confirm button background switch to the
        // alternate resources.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xFFFF5757);
            confirm_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        if (from == 8) {
            hint_TV.setText("       根据规定未实名用户无法支付，请尽快完成实名认证，以获得完整的游戏体验");
        }
        // In mode 1112 close is hidden and skip becomes "switch account", so the only ways out are
        // binding or switching account. A nonempty errorMsg replaces the hint.
        if (from == 1112) {
            if (!StringUtil.isEmpty(errorMsg)) {
                hint_TV.setText(errorMsg);
            }

            skip_TV.setText("切换账号");
            skip_TV.setVisibility(View.VISIBLE);
            close_RL.setVisibility(View.GONE);
        }
        close_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        skip_TV.setOnClickListener(this);
        view.setFocusable(true);//这个和下面的这个命令必须要设置了，才能监听back事件。
        view.setFocusableInTouchMode(true);
        // backlistener swallows the back key's ACTION_DOWN while this view has focus, so the back
        // key does nothing here.
        view.setOnKeyListener(backlistener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Close, and skip outside mode 1112, take the same path: track realauth_cancel unless a
        // request already failed, then getUserReanlName decides whether to show tips.
        if (v.getId() == close_RL.getId()) {
            if (!isFailed) {
                Thinking.trackAuth("realauth_cancel");
            }
            getUserReanlName();
        } else if (v.getId() == confirm_TV.getId()) {
            goToBindIdInfo();
        } else if (v.getId() == skip_TV.getId()) {
            if (from == 1112) {
                // The activity is finished first, then the account is logged out and the switch
                // flag is set in ConfigManager.
                finishActivity();
                {
                    //点击切换账号
                    UserPresenter.logoutAccount(Platform.getInstance().getContext());
                    Platform.getInstance().logout();
                    ConfigManager.getInstance().setSwitchFromUsercenter(true);
                }
            } else {
                if (!isFailed)
                    Thinking.trackAuth("realauth_cancel");
                getUserReanlName();

            }
        }
    }

    private void goToBindIdInfo() {
        if (checkInput()) {//先检查是否输入的符合要求
            // Both values are trimmed before sending; the other two string parameters are passed
            // as empty.
            UserCenterManager.bindIdCardInfo(name_ET.getText().toString().trim(),//输入框的text转为string
                    idNo_ET.getText().toString().trim(), "", "", new HttpRequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            BindIdCardResultEntity entity = (BindIdCardResultEntity) data;
                            if (!entity.status) {//请求成功但未通过实名，不算绑定成功
                                GlobalUtil.shortToast(entity.errortext);
                                return;
                            }
                            Thinking.trackAuth("realauth_success");

                            CallbackManager.getBindCallback().bindSuccess(2);

                            // The success page gets the trimmed name and ID read again from the
                            // inputs, and redirectFragment switches to it.
                            NewBindIdSuccess newBindIdSuccess = NewBindIdSuccess.getFragmentByName(baseActivity,
                                    NewBindIdSuccess.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", name_ET.getText().toString().trim());
                            bundle.putString("idNo", idNo_ET.getText().toString().trim());
                            newBindIdSuccess.setArguments(bundle);
                            redirectFragment(newBindIdSuccess);
                            UserCenterManager.getUserRealNameInfo(null, false);
                            //这里要调用下接口重新请求下 实名认证的状态
                            TipsPresenter.hideRealNameTipsDialog();
                        }

                        @Override
                        public void onFail(String msg) {
                            super.onFail(msg);
                            // Recorded so that close and skip do not track the cancel again.
                            isFailed = true;
                            Thinking.trackAuth("realauth_cancel");

                            // 绑定身份证失败时显示失败的提示页面
                            NewBindIdFail newBindIdFail = NewBindIdFail.getFragmentByName(getActivity(),
                                    NewBindIdFail.class);
                            redirectFragment(newBindIdFail);
                        }
                    });
        }
    }

    /**
     * 检查用户输入
     */
    private boolean checkInput() {
        // Checks run in this order: empty name, name format, empty ID, ID format. The first one
        // that fails shows a toast and stops the request.
        if (TextUtils.isEmpty(name_ET.getText().toString())) {
            showErrorTips("请输入姓名");
            return false;
        }
        if (!GlobalUtil.isChineseName(name_ET.getText().toString())) {
            showErrorTips("姓名格式不正确，请输入2~16位中文字符");
            return false;
        }
        if (TextUtils.isEmpty(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        if (!GlobalUtil.isIdNum(idNo_ET.getText().toString())) {
            showErrorTips("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    /**
     * 界面显示提示
     */
    private void showErrorTips(String msg) {
        GlobalUtil.shortToast(msg);
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
    }

    @Override
    public void onSuccessConfirm() {
        // The activity is finished before the bind state and user info are refreshed.
        finishActivity();
        refreshIdCardBind();
        refreshUserInfo();

    }

    public void getUserReanlName() {
        // For example, from 0 or 8 just finishes the activity, while from 1112 (reached here
        // through the back hook) finishes and then shows RealNameTipsDialog with type 1112.
        if (from != 0 && from != 8) {
            showRealNameTips(from);
        } else {
            finishActivity();
        }
    }

    @Override
    protected void onBackPressed() {
        // Routes the base class back hook to the same close logic as the close button.
        getUserReanlName();
    }

    private void showRealNameTips(final int type) {
        finishActivity();
        // The dialog is built on Platform's context rather than on the activity that was just
        // finished.
        RealNameTipsDialog realNameTipsDialog = new RealNameTipsDialog(Platform.getInstance().getContext(), 0, type, "");
        realNameTipsDialog.show();

    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the back key's ACTION_DOWN is consumed; all other keys and actions pass
            // through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        }
    };
}
