/*
 * Shows a full-screen dialog with a fixed notice of the daily play-time and top-up limits for
 * minors, plus a single button that closes it. The style, layout and view ids are looked up by
 * name through Config at runtime. Touching outside the dialog does not close it, and neither does
 * the back key.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

public class RealNameTips2Dialog extends Dialog {
    private Context mContext;
    private TextView mTvTips;
    private TextView mTvCommit;

    public RealNameTips2Dialog(@NonNull Context context) {
        super(context, Config.getStyleByName("fullscreen_dialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the setContentView call at the end of onCreate, because Android
        // rejects window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);

        View inflate = LayoutInflater.from(mContext).inflate(Config.getLayoutByName("fragment_realname_tips2"), null);
        mTvTips = (TextView) inflate.findViewById(Config.getIdByName("gm_realname_tips2_info"));
        mTvCommit = (TextView) inflate.findViewById(Config.getIdByName("gm_realname_tips2_commit"));

        // The notice text is hard-coded here rather than read from resources, so changing it means
        // editing this string.
        String tips   = "     亲爱的玩家，系统检测到您为防沉迷用户。\n" +
                "       根据国家相关规定，每天可累计游玩的时间为1.5小时，节假日可游玩3小时。且每天的22:00至次日08:00无法进行游戏\n\n" +
                "充值规定：\n" +
                "8周岁以下不可充值；\n" +
                "8周岁至16岁的玩家，单笔最高充值50元，每月累计最高充值200元；\n" +
                "16周岁至18岁的玩家，单笔最高充值100元，每月累计最高充值400元。\n\n" +
                "注：未实名认证用户只可游玩1小时，且无法充值。";
        mTvTips.setText(tips);

        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameTips2Dialog.this.dismiss();
            }
        });
        setContentView(inflate);
    }

    /**
     * Left empty so the back key does nothing; the commit button is the only way to close the
     * notice.
     */
    @Override
    public void onBackPressed() {
    }
}
