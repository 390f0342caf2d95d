/*
 * Shows a full-screen, non-cancelable real-name and anti-addiction prompt. Its message and two
 * buttons are chosen by a type code passed to the constructor, together with a remaining-minutes
 * count and a remaining top-up amount. onCreate fills in the texts for that type, and a
 * caller-supplied message from setRealNameErrorMsg can replace some of them. onClick maps each
 * button press for the same type to an action: closing, exiting the app, opening the ID binding
 * screen, or logging out to switch account. The type code is stored once and never reassigned, so
 * the displayed texts and the button behaviour come from the same case.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

public class RealNameTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the type codes accepted by the constructor and matched in onCreate and onClick. A
     * code that matches no case leaves the layout's own texts in place, and then either button
     * only dismisses the dialog.
     */
    public static final int _REALNAME_TIME_OUT = 1109;
    public static final int _REALNAME_TIME_LESS = 1110;
    public static final int _REALNAME_TIME_LESS_HOLIDAY = 1113;
    public static final int _REALNAME_TIME_LESS_ONE_HOURS = 1111;
    public static final int _REALNAME_TIME_MORE_ONE_HOURS = 1112;
    public static final int _REALNAME_AGE_LESS_8 = 1104;
    public static final int _REALNAME_MONEY_ALL_LESS_200 = 1106;
    public static final int _REALNAME_MONEY_ONCE_MORE_50 = 1107;
    public static final int _REALNAME_MONEY_ALL_LESS_400 = 1120;
    public static final int _REALNAME_MONEY_ONCE_MORE_100 = 1121;

    public static final int _REALNAME_TIME_8_22 = 1108;
    public static final int _REALNAME_NOT = 2101;

    /**
     * Templates containing %s are filled by String.format in onCreate, using minutes from
     * mRemainTime or amounts from mCanPayNum. For example, a remaining time of 25 makes the
     * message end in 25 followed by the minutes unit.
     */
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT = "根据规定未实名制认证用户只能游玩60分钟，您还可游玩%s分钟";
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT2 = "根据规定未实名用户只能游玩60分钟，您已游玩60分钟，请前往实名认证";
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT = "关闭";
    public static final String _REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT = "前去认证";

    public static final String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT = "根据规定未成年人非节假日累计游玩时长不可超过90分钟。您还可游玩%s分钟";
    public static final String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_HOLIDAY = "根据规定未成年人节假日累计游玩时长不可超过180分钟。您还可游玩%s分钟";
    public static final String _REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_RIGHT = "确认";

    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT = "您今天的游玩时长已到达上限，请休息下，明天再来游玩！";
    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT = "退出游戏";
    public static final String _REALNAME_PLAY_MORE_ONEHALF_TEXT_LEFT = "切换账号";

    /**
     * Despite its name, this is the message shown for the under-8 case, _REALNAME_AGE_LESS_8.
     */
    public static final String _REALNAME_PAY_MORE_200_TEXT = "8周岁以下（不含）无法进行充值。";
    public static final String _REALNAME_PAY_MORE_200_TEXT_RIGHT = "关闭";

    public static final String _REALNAME_NOT_PAY_TEXT = "未实名认证用户无法购买游戏道具！";
    public static final String _REALNAME_NOT_PAY_TEXT_LEFT = "返回";
    public static final String _REALNAME_NOT_PAY_TEXT_RIGHT = "前去认证";

    public static final String _REALNAME_PAY_LESS_200_TEXT = "8周岁至16周岁（含8周岁，不含16周岁）每月累计充值不可高于200元，您还能充值%s元。";
    public static final String _REALNAME_PAY_LESS_400_TEXT = "16周岁至18周岁（含16周岁，不含18周岁）每月累计充值不可高于400元，您还能充值%s元。";
    /**
     * This label is also reused as the right button label for the 400 monthly-cap case.
     */
    public static final String _REALNAME_PAY_LESS_200_TEXT_RIGHT = "关闭";

    public static final String _REALNAME_PAY_ONCE_MORE_TEXT = "8周岁至16周岁（含8周岁，不含16周岁）单次充值金额不可高于50元。";

    public static final String _REALNAME_PAY_ONCE_MORE_TEXT2 = "16周岁至18周岁（含16周岁，不含18周岁）单次充值金额不可高于100元。";
    /**
     * This label is shared by both single-payment cases, the 50 one and the 100 one.
     */
    public static final String _REALNAME_PAY_ONCE_50_TEXT_RIGHT = "关闭";

    public static final String _REALNAME_PLAY_8_22_TEXT = "每日22:00至次日08:00未成年人用户不可登录游戏！";
    public static final String _REALNAME_PLAY_8_22_TEXT_RIGHT = "退出游戏";

    public static final String _REALNAME_NOT_TEXT = "未经过实名认证无法进行游戏！";
    public static final String _REALNAME_NOT_TEXT_LEFT = "退出";
    public static final String _REALNAME_NOT_TEXT_RIGHT = "返回";

    private Context mContext;
    private TextView mTvLeft, mTvRight, mTvTipsInfo, title_TV;
    /**
     * mRemainTime is the count of minutes left and is shown through the %s templates. mToastType
     * selects the case in both onCreate and onClick.
     */
    private int mRemainTime, mToastType;
    /**
     * A preformatted remaining top-up amount, inserted verbatim into the monthly-cap texts; a null
     * value prints as the text null.
     */
    private String mCanPayNum;

    /**
     * Empty by default, so the built-in texts are used unless setRealNameErrorMsg supplies a
     * non-empty message before the dialog is first shown.
     */
    private String realnameErrorMsg = "";

    /**
     * The constructor only stores its arguments; the views are built later in onCreate, which
     * Dialog runs on the first show().
     */
    public RealNameTipsDialog(@NonNull Context context, int time_remain, int type, String canPay) {
        super(context, Config.getStyleByName("fullscreen_dialog"));
        this.mRemainTime = time_remain;
        this.mContext = context;
        this.mToastType = type;
        this.mCanPayNum = canPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView at the end of onCreate, because Android refuses
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);

        View inflate = LayoutInflater.from(mContext).inflate(getLayoutByName("fragment_realname_tips"), null);
        mTvLeft = (TextView) inflate.findViewById(getIdByName("gm_realname_tips_left"));
        mTvRight = (TextView) inflate.findViewById(getIdByName("gm_realname_tips_right"));
        mTvTipsInfo = (TextView) inflate.findViewById(getIdByName("gm_realname_tips_info"));
        title_TV = (TextView) inflate.findViewById(getIdByName("gm_realname_tips_info_title"));

        // Alternate theme: a red title colour and a different background drawable for the right
        // button.
        if (PluginDataUtils.getInstance().isWsyRed()){
            title_TV.setTextColor(android.graphics.Color.parseColor("#FF5757"));
            mTvRight.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        // Each case sets the message and the button labels, and where mTvLeft is set GONE only the
        // right button remains. Only the time-out, under-one-hour, over-one-hour and 22-to-8 cases
        // let a non-empty realnameErrorMsg replace the built-in message.
        switch (mToastType) {
            case _REALNAME_TIME_OUT:
                //游戏时间到达上限
                mTvTipsInfo.setText(isRealNameErrorMsgIsEmpty() ? _REALNAME_PLAY_MORE_ONEHALF_TEXT : realnameErrorMsg);
                mTvLeft.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_LESS:
                //累计游戏时间未满90分钟
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT, mRemainTime));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT);
                break;
            case _REALNAME_TIME_LESS_HOLIDAY:
                //累计游戏时间未满180分钟
                mTvTipsInfo.setText(String.format(_REALNAME_PLAY_REMAIN_TIME_ONE_TEXT_HOLIDAY, mRemainTime));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT);
                break;
            case _REALNAME_TIME_LESS_ONE_HOURS:
                //未实名用户游戏时间未超过1小时
                mTvTipsInfo.setText(isRealNameErrorMsgIsEmpty() ? String.format(_REALNAME_PLAY_REMAIN_TIME_TEXT, mRemainTime) : realnameErrorMsg);
                mTvLeft.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_MORE_ONE_HOURS:
                //未实名用户游戏时间已超过1小时
                mTvTipsInfo.setText(isRealNameErrorMsgIsEmpty() ? _REALNAME_PLAY_REMAIN_TIME_TEXT2 : realnameErrorMsg);
                mTvLeft.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_REMAIN_TIME_TEXT_RIGHT);
                break;
            case _REALNAME_AGE_LESS_8:
                //8周岁以下的用户消费
                mTvTipsInfo.setText(_REALNAME_PAY_MORE_200_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_MORE_200_TEXT_RIGHT);
                break;
            // For example, an mCanPayNum of "120" is shown as the amount still allowed under the
            // 200 monthly cap.
            case _REALNAME_MONEY_ALL_LESS_200:
                //8周岁 - 16周岁的玩家每月累计充值上限200元
                mTvTipsInfo.setText(String.format(_REALNAME_PAY_LESS_200_TEXT, mCanPayNum));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_LESS_200_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ONCE_MORE_50:
                //8周岁 - 16周岁的玩家单笔充值超过50元
                mTvTipsInfo.setText(_REALNAME_PAY_ONCE_MORE_TEXT);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_ONCE_50_TEXT_RIGHT);
                break;
            case _REALNAME_TIME_8_22:
                //22点至次日8点未成年人登录
                mTvTipsInfo.setText(isRealNameErrorMsgIsEmpty() ? _REALNAME_PLAY_8_22_TEXT : realnameErrorMsg);
                mTvLeft.setText(_REALNAME_PLAY_MORE_ONEHALF_TEXT_LEFT);
                mTvRight.setText(_REALNAME_PLAY_8_22_TEXT_RIGHT);
                break;
            case _REALNAME_NOT:
                //没有实名跳转页面
                gotoBindIdCardActivity();
                break;
            // These are the 16-to-18 counterparts of the 50 and 200 cases, reusing the same right
            // button labels.
            case _REALNAME_MONEY_ONCE_MORE_100:
                mTvTipsInfo.setText(_REALNAME_PAY_ONCE_MORE_TEXT2);
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_ONCE_50_TEXT_RIGHT);
                break;
            case _REALNAME_MONEY_ALL_LESS_400:
                mTvTipsInfo.setText(String.format(_REALNAME_PAY_LESS_400_TEXT, mCanPayNum));
                mTvLeft.setVisibility(View.GONE);
                mTvRight.setText(_REALNAME_PAY_LESS_200_TEXT_RIGHT);
                break;
        }
        // Both buttons share this listener, and onClick tells them apart by view id, even when the
        // left one is hidden.
        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        setContentView(inflate);
    }

    /**
     * Thin wrappers over Config's name-based resource lookup, used while building the views.
     */
    public int getLayoutByName(String layout) {
        return Config.getLayoutByName(layout);
    }

    public int getIdByName(String id) {
        return Config.getIdByName(id);
    }

    /**
     * Left empty so the back key cannot close the prompt; one of the buttons must be used.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Right button: the dialog is dismissed before the action runs, so it is already gone when
        // the app exits or the binding screen opens. Types with no listed action only close the
        // dialog.
        if (v.getId() == mTvRight.getId()) {
            dismiss();
            switch (mToastType) {
                // Both the daily-limit case and the night-curfew case end the app through
                // Platform.
                case _REALNAME_TIME_OUT:
                    //退出游戏
                    Platform.getInstance().exitApp();
                    break;
                case _REALNAME_TIME_8_22:
                    //退出游戏
                    Platform.getInstance().exitApp();
                    break;
                case _REALNAME_TIME_LESS:
                    //关闭
                    break;
                case _REALNAME_TIME_LESS_HOLIDAY:
                    //关闭
                    break;
                // This goes through the verified check, so a user who is already verified just
                // sees the dialog close.
                case _REALNAME_TIME_LESS_ONE_HOURS://前去认证
                    gotoBindIdCardActivity();
                    break;
                case _REALNAME_TIME_MORE_ONE_HOURS:
                    // This uses the overload that skips the verified check and tags the intent
                    // with this type as its from extra.
                    gotoBindIdCardActivity(_REALNAME_TIME_MORE_ONE_HOURS);
                    break;
                case _REALNAME_AGE_LESS_8:
                    //关闭
                    break;
                case _REALNAME_MONEY_ALL_LESS_200:
                    //关闭
                    break;
                case _REALNAME_MONEY_ONCE_MORE_50:
                    //关闭
                    break;
                case _REALNAME_NOT:
                    //前去认证
                    gotoBindIdCardActivity();
                    break;
                case _REALNAME_MONEY_ALL_LESS_400:
                    break;
                case _REALNAME_MONEY_ONCE_MORE_100:
                    break;
            }
        } else if (v.getId() == mTvLeft.getId()) {
            // Left button: the three cases labelled for account switching destroy the float
            // window, dismiss the dialog and log out both through UserPresenter and on Platform.
            // They then set the switch-from-user-center flag. Every other type only dismisses.
            switch (mToastType) {
                case _REALNAME_TIME_OUT:
                    //切换账号
                    FloatWindow.destroy();
                    dismiss();
                    UserPresenter.logoutAccount(mContext);
                    Platform.getInstance().logout();

                    ConfigManager.getInstance().setSwitchFromUsercenter(true);
                    break;
                case _REALNAME_TIME_MORE_ONE_HOURS:
                    //切换账号
                    FloatWindow.destroy();
                    dismiss();
                    UserPresenter.logoutAccount(mContext);
                    Platform.getInstance().logout();

                    ConfigManager.getInstance().setSwitchFromUsercenter(true);
                    break;
                case _REALNAME_TIME_8_22:
                    //切换账号
                    FloatWindow.destroy();
                    dismiss();
                    UserPresenter.logoutAccount(mContext);
                    Platform.getInstance().logout();

                    ConfigManager.getInstance().setSwitchFromUsercenter(true);
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    }


    /**
     * Checks the real-name entity held by ConfigManager. A verified user gets a dismiss; anyone
     * else is sent to BindIdCardActivity, and this method does not dismiss the dialog before
     * starting it.
     */
    private void gotoBindIdCardActivity() {
        if (ConfigManager.getInstance().getRealNameInfoEntity().isRealname()) {
            dismiss();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, BindIdCardActivity.class);

            mContext.startActivity(intent);
        }
    }

    /**
     * Starts BindIdCardActivity with no verified check, passing from as an int extra. The intent's
     * target is built with the Platform context, but the activity is started from mContext.
     */
    private void gotoBindIdCardActivity(int from) {
        Intent intent = new Intent();
        intent.setClass(Platform.getInstance().getContext(), BindIdCardActivity.class);
        intent.putExtra("from", from);
        mContext.startActivity(intent);
    }

    /**
     * Call this before the first show(); the message is read only in onCreate.
     */
    public void setRealNameErrorMsg(String realnameErrorMsg) {
        this.realnameErrorMsg = realnameErrorMsg;
    }

    public boolean isRealNameErrorMsgIsEmpty() {
        // Both null and the empty string count as empty, but a string of spaces does not, so it
        // would replace the built-in text.
        return this.realnameErrorMsg == null || "".equals(this.realnameErrorMsg);
    }
}
