/*
 * Shows a ban notice whose body is the "message" string extra of the launching intent, under a
 * fixed title and confirm text. Both the confirm button and the back key just finish the activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 说明:封号通知，显示"caveat"广播带来的消息
 */
public class AccountBannedActivity extends BaseActivity {

    private TextView title_TV;
    private TextView message_TV;
    private TextView confirm_TV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutByName("activity_account_banned_gm"));

        title_TV = (TextView) findViewById(getIdByName("tv_account_banned_title_gm"));
        message_TV = (TextView) findViewById(getIdByName("tv_account_banned_message_gm"));
        confirm_TV = (TextView) findViewById(getIdByName("tv_account_banned_confirm_gm"));

        title_TV.setText("封号通知");
        message_TV.setText(getIntent().getStringExtra("message"));
        confirm_TV.setText("确定");
        confirm_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so back behaves exactly like the
        // confirm button.
        finish();
    }
}
