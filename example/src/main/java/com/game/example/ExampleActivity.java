/*
 * Sets up the SDK callbacks for login, logout, purchase, init and bind, then asks the SDK to
 * initialise with the game id. Once init succeeds, the init handler starts login. Every handler
 * only passes its event to log, so events ends up in the order the SDK called back, for example
 * initSuccess followed by "loginSuccess uid=…". onResume and onPause hand the activity lifecycle
 * on to the SDK.
 */
package com.game.example;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.BindCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例游戏的主界面：设置回调，初始化 SDK，初始化成功后登录
 */
public class ExampleActivity extends Activity {
    public static final String GAME_ID = "1001";

    /** SDK 回调给游戏的事件，按顺序记录 */
    public final List<String> events = new ArrayList<>();

    /**
     * Appends the event to events and prints the same text to standard output with a fixed prefix,
     * so the list and the console show the same order.
     */
    private void log(String event) {
        events.add(event);
        System.out.println("[ExampleGame] " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are registered before initPlatform is called below, so the init handler
        // that starts login is already in place when the init result is delivered.
        Platform.getInstance().setCallbacks(new LoginCallback() {
            @Override
            public void loginSuccess(User user) {
                log("loginSuccess uid=" + user.getUid());
            }

            @Override
            public void loginCancel(String msg) {
                log("loginCancel " + msg);
            }
        }, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                log("logoutSuccess");
            }

            @Override
            public void onLogoutFail() {
                log("logoutFail");
            }
        }, new PurchaseCallback() {
            @Override
            public void onSuccess(String orderId, Purchase purchase) {
                log("purchaseSuccess " + orderId);
            }

            @Override
            public void onFail(String msg) {
                log("purchaseFail " + msg);
            }

            @Override
            public void onCancel(String msg) {
                log("purchaseCancel " + msg);
            }
        }, new InitCallback() {
            @Override
            public void initSuccess() {
                log("initSuccess");
                // This is the only place login is started, so login never begins before init has
                // reported success.
                Platform.getInstance().login();
            }
        }, new BindCallback() {
            @Override
            public void isBinded(int type) {
                log("isBinded " + type);
            }

            @Override
            public void notBinded(int type) {
                log("notBinded " + type);
            }

            @Override
            public void queryFailed(int type) {
                log("queryFailed " + type);
            }

            @Override
            public void bindSuccess(int type) {
                log("bindSuccess " + type);
            }

            @Override
            public void bindFailed(int type) {
                log("bindFailed " + type);
            }
        }, null);
        Platform.getInstance().initPlatform(this, GAME_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and each pause is forwarded to the SDK with this activity, after the
        // framework's own handling has run.
        Platform.getInstance().floatResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.getInstance().onPause(this);
    }
}
