/*
 * Hands the base context and then the Application to GMSDK, in a fixed order: attachBaseContext
 * first, then initApplication followed by initApp inside onCreate, each after the framework's
 * super call.
 */
package com.game.example;

import android.app.Application;
import android.content.Context;

import com.game.sdk.GMSDK;

/**
 * 示例游戏的 Application：只做宿主的那部分
 */
public class ExampleApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GMSDK.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GMSDK.initApplication(this);
        GMSDK.initApp(this);
    }
}
