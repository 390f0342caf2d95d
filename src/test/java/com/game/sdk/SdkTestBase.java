/*
 * Shared JUnit base for the Robolectric tests of the SDK. Before each test it nulls the SDK's
 * singleton fields, starts a PlatformServer and writes that server's URL into the app's manifest
 * metadata. After each test it stops the heart link and the server. Tests drive the example game
 * through the helpers here. waitFor spins the main looper until a condition holds, and launchNext,
 * open and awaitStart take intents the SDK started and build the activity from them. type, tap and
 * text find views by resource name. startGame, registerNew and loginExisting chain these steps
 * into agreement, init and login, and the last two leave the game activity in the game field.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.example.ExampleActivity;
import com.game.example.ExampleApplication;
import com.game.platform.server.PlatformServer;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.ProtocolLoginFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.login.ProtocolActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试基类：启动替身平台服务器，把游戏 manifest 的服务器地址指向它，像示例游戏一样启动 SDK
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ExampleApplication.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Application app;
    /**
     * Set only by loginOnFirstScreen. Tests that call startGame directly use its return value
     * instead.
     */
    protected ExampleActivity game;

    @Before
    public void startServer() throws Exception {
        // Cleared before anything else, so SDK calls in this test build fresh instances instead of
        // reusing the previous test's.
        resetSingletons();
        server = new PlatformServer();
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        // The metadata is edited in place through the shadow package manager, so the URL is
        // present before any activity of the test is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_server_url_guaimao", server.getUrl());
    }

    @After
    public void stopServer() {
        // Platform is static, so its heart link is ended here, before the server goes down.
        Platform.stopHeartLink();
        server.stop();
    }

    /** Robolectric 在同一沙箱里保留静态字段：每个测试前清掉 SDK 的单例 */
    private static void resetSingletons() throws Exception {
        // Class.forName fails the setup with ClassNotFoundException if any listed name is absent
        // from the classpath.
        String[] names = {"com.game.sdk.Platform", "com.game.sdk.reconstract.presenter.UserModel",
                "com.game.sdk.reconstract.manager.ConfigManager", "com.game.sdk.reconstract.thirdlogin.ProtocalHelper",
                "com.game.sdk.reconstract.manager.FileUserInfoManager",
                "com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow",
                "com.game.sdk.reconstract.thirdlogin.ShanYanLoginHelper", "com.chuanglan.shanyan_sdk.OneKeyLoginManager",
                "com.game.sdk.reconstract.manager.PurchaseManager", "com.game.sdk.reconstract.presenter.NoticePresenter",
                "android.support.v4.content.LocalBroadcastManager"};//上个测试没销毁的页面还挂着本地广播
        for (String name : names) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed exactly as the declaring class are nulled, such as
                // Platform's own instance field. Static fields of any other type keep their
                // values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** 主线程消息循环运转，直到条件成立（网络回调在后台线程完成后投递到主线程） */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds from the first check. A condition that is already true
        // returns after a single idle, with no sleep.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each pass runs the messages already posted to the main looper, then sleeps 10 ms so
            // background threads can finish and post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        // One last idle after success runs whatever the satisfying callback posted after itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等 SDK 打开下一个界面（跳过权限请求等系统界面），并把它启动起来 */
    protected <T extends Activity> T launchNext(Class<T> cls) {
        final Intent[] next = new Intent[1];
        // Only the next started intent counts. Intents without a component are consumed and
        // skipped, but the first one that has a component must be cls, or the assertion below
        // fails.
        waitFor("start of " + cls.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        System.out.println("[ExampleGame] SDK opened " + cls.getSimpleName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // shown and its views exist.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** 示例游戏启动：同意隐私协议，直到 initSuccess */
    protected ExampleActivity startGame() {
        ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ProtocolActivity protocol = launchNext(ProtocolActivity.class);
        // The agreement page is taken to be the first fragment of the protocol activity.
        ProtocolLoginFragment page = (ProtocolLoginFragment) protocol.getSupportFragmentManager().getFragments().get(0);
        // Agreement is given by calling agree on a new instance of the fragment's inner gmservice
        // class, bound to page, rather than by tapping a view.
        page.new gmservice().agree();
        System.out.println("[ExampleGame] privacy agreement agreed");
        // Init completes asynchronously after agreeing, so the event list is polled.
        waitFor("initSuccess", () -> game.events.contains("initSuccess"));
        return game;
    }

    /** 新玩家：启动游戏，在首个登录界面用账号密码注册即登录 */
    protected void registerNew(String account, String password) {
        // Any loginSuccess event counts, whatever uid the server gave the new account.
        loginOnFirstScreen(account, password, "tv_register_account_register_gm",
                () -> game.events.stream().anyMatch(e -> e.startsWith("loginSuccess")));
    }

    /** 服务器上已有的账号（uid）：启动游戏，在首个登录界面用账号密码登录 */
    protected void loginExisting(String account, String password, String uid) {
        // Here the event must carry the given uid. For example, uid 42 waits for exactly
        // "loginSuccess uid=42".
        loginOnFirstScreen(account, password, "tv_register_account_login_gm",
                () -> game.events.contains("loginSuccess uid=" + uid));
    }

    private void loginOnFirstScreen(String account, String password, String button, BooleanSupplier loggedIn) {
        // Assigns the game field first, because the loggedIn conditions passed in read it when
        // they are evaluated.
        game = startGame();
        // After init, the SDK's next screen must be UserActivity. The account and password fields
        // are filled there before the given button is pressed.
        UserActivity page = launchNext(UserActivity.class);
        type(page, "et_register_account_gm", account);
        type(page, "et_register_account_password_gm", password);
        tap(page, button);
        waitFor("loginSuccess", loggedIn);
    }

    /** 等 SDK 打开某个界面（跳过其间打开的其他界面），并把它启动起来 */
    protected <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, awaitStart(cls)).setup().get();
    }

    /** 等 SDK 打开某个界面（跳过其间打开的其他界面），返回它的 Intent，不启动它 */
    protected Intent awaitStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            // Each pass drains every started intent until cls turns up. Intents for other
            // activities, or with no component, are discarded, so earlier screens cannot fail this
            // wait the way they fail launchNext.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Never null on return, because the wait fails the test first.
        return found[0];
    }

    /** 界面上正显示的页面 */
    protected static Fragment shown(BaseActivity activity) {
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last added, non-hidden fragment in the manager's order wins. Returns null when
            // none is visible.
            if (f.isAdded() && !f.isHidden()) top = f;
        }
        return top;
    }

    protected static int id(String name) {
        // View ids are resolved from resource names at run time through Config, so every helper
        // takes a name rather than an R constant.
        return Config.getIdByName(name);
    }

    protected static void type(Activity activity, String id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, String id, String text) {
        ((EditText) root.findViewById(id(id))).setText(text);
    }

    /** 点击，并让主线程处理完点击引起的消息 */
    protected static void tap(Activity activity, String id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    protected static void tap(View root, String id) {
        root.findViewById(id(id)).performClick();
        // Idles after the click so that handlers posted by it have run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, String id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, String id) {
        // toString turns possibly styled text into a plain String for comparisons.
        return ((TextView) root.findViewById(id(id))).getText().toString();
    }

    /** 等到最新的 toast 是这句话 */
    protected void waitToast(String text) {
        // Only the most recent toast is compared, so an earlier matching toast does not count once
        // another toast has followed it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
