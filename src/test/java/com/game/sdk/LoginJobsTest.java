/*
 * End-to-end Robolectric tests of the SDK login flows: password login, registration by account and
 * phone, auto login with a saved token, one-key and WeChat login, account switching, logout, the
 * update check and cancelling. Each test sets up accounts or answers on the server object, starts
 * the game, follows the SDK screen that opens next and drives it by resource name. It then checks
 * the events the game recorded, the requests the server logged, the saved user and the latest
 * toast. The private helpers build shared starting states: loginAs gives a logged-in account,
 * autoLoginPage runs the countdown page, and oneKeyPage reaches the one-key screen.
 */
package com.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.ShanYanOneKeyActivity;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.IUserView;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.NewDownloadTipsFragment;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.SpecialLoginFragment;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.login.NewLoginHasAccount;
import com.game.sdk.reconstract.ui.login.NewRegisterFragment;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录、自动登录、一键登录、微信、切换账号、登出、升级检查、取消
 */
public class LoginJobsTest extends SdkTestBase {
    /**
     * Counts every loginSuccess entry, including repeats for the same uid, so tests can compare a
     * running total; for example a first login followed by one auto login gives 2.
     */
    private int logins() {
        int n = 0;
        for (String e : game.events) if (e.startsWith("loginSuccess")) n++;
        return n;
    }

    /** 启动游戏，在首个登录界面用服务器上已有的账号密码登录，返回 uid */
    private String loginAs(String name, String password) {
        // Creates the account on the server before logging in, so the name and password pair is
        // valid; the returned uid is the one that loginSuccess events carry.
        String uid = server.addAccount(name, password);
        loginExisting(name, password, uid);
        skipNotice();
        return uid;
    }

    /** 首次登录后 SDK 打开公告页（公告的任务另有测试），跳过它 */
    private void skipNotice() {
        awaitStart(SDKInitActivity.class);
    }

    /** 再次 login()：自动登录页倒计时结束后用保存的 token 登录 */
    private UserActivity autoLoginPage() {
        // Callers log out first, so login() finds a saved account and shows the countdown page
        // rather than the login screen.
        Platform.getInstance().login();
        UserActivity page = launchNext(UserActivity.class);
        assertTrue(shown(page) instanceof SpecialLoginFragment);
        // Advances the main looper clock 3 seconds so the countdown ends and the token login
        // starts; callers still wait for the outcome with waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return page;
    }

    private ShanYanOneKeyActivity oneKeyPage() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Giving the emulated phone a SIM operator before startGame is what makes the SDK open the
        // one-key activity instead of UserActivity.
        shadowOf(tm).setSimOperator("46000");
        game = startGame();
        return launchNext(ShanYanOneKeyActivity.class);
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly. It
     * returns null when nothing matches, so a caller that clicks the result fails with a
     * NullPointerException.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void loginByAccountAndPassword() {
        String uid = server.addAccount("player01", "secret1");
        game = startGame();
        UserActivity login = launchNext(UserActivity.class);
        // The version check runs once at startup, before the first login screen is shown.
        assertEquals(1, server.requests("system.check_version").size());
        assertTrue(shown(login) instanceof NewRegisterFragment);

        // Fields are checked in order: an empty account is reported before the password is looked
        // at.
        tap(login, "tv_register_account_login_gm");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "et_register_account_gm", "player01");
        tap(login, "tv_register_account_login_gm");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // "wrong11" has 7 characters, so it passes the local 6-16 length rule and is rejected only
        // by the server.
        type(login, "et_register_account_password_gm", "wrong11");
        tap(login, "tv_register_account_login_gm");
        waitToast("密码错误");
        assertFalse(login.isFinishing());
        // Only one login request was sent, because the two attempts with empty fields were stopped
        // before any request.
        assertEquals(1, server.requests("user.login").size());

        type(login, "et_register_account_password_gm", "secret1");
        tap(login, "tv_register_account_login_gm");
        waitFor("loginSuccess", () -> game.events.contains("loginSuccess uid=" + uid));
        assertTrue(Platform.getInstance().isLogin());
        assertFalse(UserModel.getInstance().getUser().getToken().isEmpty());
        assertEquals(uid, FileUserInfoManager.getInstance().getLastUser().uid);
        // The named preferences file must hold no "password" key after a successful login.
        assertFalse(app.getSharedPreferences("gm_user_model", 0).contains("password"));//密码不明文保存
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByAccountAndByPhoneWithSentCode() {
        game = startGame();
        UserActivity page = launchNext(UserActivity.class);
        type(page, "et_register_account_gm", "newbie01");
        // "123" is shorter than 6 characters, so registration is refused locally with the length
        // toast.
        type(page, "et_register_account_password_gm", "123");
        tap(page, "tv_register_account_register_gm");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(page, "et_register_account_password_gm", "secret1");
        tap(page, "tv_register_account_register_gm");
        // Registering also logs the player in, so the first loginSuccess shows that the
        // registration completed.
        waitFor("registered", () -> logins() == 1);
        assertTrue(page.isFinishing());
        skipNotice();

        Platform.getInstance().loginSwitch();
        UserActivity again = launchNext(UserActivity.class);
        // From the entrance screen, this opens the account area and then its phone registration
        // tab.
        tap(again, "ll_account_login");
        tap(again, "tv_register_tab_phone_gm");
        type(again, "et_register_phone_gm", "13900000002");
        tap(again, "cdb_register_phone_vcode_gm");
        waitToast("验证码发送成功，请注意查收~");
        type(again, "et_register_phone_password_gm", "secret2");
        // Register with the code field still empty is refused locally before any request.
        tap(again, "tv_register_phone_register_gm");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = server.lastCode("13900000002");
        // Picks a code that cannot match the real one: "000000", or "111111" when the server's
        // code happens to be "000000".
        type(again, "et_register_phone_vcode_gm", "000000".equals(code) ? "111111" : "000000");
        tap(again, "tv_register_phone_register_gm");
        waitToast("验证码错误");
        // The wrong code added no login, so the count is still the one from the account
        // registration.
        assertEquals(1, logins());
        type(again, "et_register_phone_vcode_gm", code);
        tap(again, "tv_register_phone_register_gm");
        waitFor("registered by phone", () -> logins() == 2);
        assertEquals("13900000002", FileUserInfoManager.getInstance().getLastUser().phone);
        assertTrue(again.isFinishing());
    }

    @Test
    public void autoLoginBySavedTokenAndRefusedTokenShowsLogin() {
        String uid = loginAs("player01", "secret1");
        Platform.getInstance().logout();
        UserActivity auto = autoLoginPage();
        waitFor("auto login", () -> logins() == 2);
        // The newest event carries the first uid, which shows the saved token of that account was
        // used.
        assertEquals("loginSuccess uid=" + uid, game.events.get(game.events.size() - 1));
        assertEquals(1, server.requests("user.login_by_token").size());
        assertTrue(auto.isFinishing());

        // Once tokens expire, the same countdown login is refused and the SDK falls back to the
        // login screen with a toast.
        server.expireTokens();
        Platform.getInstance().logout();
        UserActivity refused = autoLoginPage();
        waitFor("login screen", () -> shown(refused) instanceof NewLoginHasAccount);
        assertEquals("登录状态失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(Platform.getInstance().isLogin());
        // Still 2, because the refused token login reported no success.
        assertEquals(2, logins());
    }

    /** 切换账号关闭时，保存的上个账号没有 token：去登录界面，不留空白页 */
    @Test
    public void savedAccountWithoutTokenOpensLoginScreen() {
        // Refusing the settings request with this message puts the SDK in the switch-account-off
        // case that the test's doc comment describes.
        server.refuse("system.settings", "未开启切换账号");
        loginAs("player01", "secret1");
        Platform.getInstance().logout();
        User last = FileUserInfoManager.getInstance().getLastUser();
        // Saves the last account back with an empty token, so the next login() has an account but
        // nothing to auto login with.
        last.token = "";
        FileUserInfoManager.getInstance().saveUser(last);
        Platform.getInstance().login();
        UserActivity page = launchNext(UserActivity.class);
        assertTrue(shown(page) instanceof NewLoginHasAccount);
    }

    @Test
    public void oneKeyLoginWithSim() {
        ShanYanOneKeyActivity auth = oneKeyPage();
        ((CheckBox) auth.findViewById(Config.getIdByName("view_onekey_cb_agree"))).setChecked(true);
        // The one-key button is found by its visible text.
        button(auth.getWindow().getDecorView(), "本机号码一键登录").performClick();
        waitFor("loginSuccess", () -> logins() == 1);
        assertEquals(1, server.requests("user.login_by_onekey").size());
        assertTrue(auth.isFinishing());
        assertEquals("13800138000", FileUserInfoManager.getInstance().getLastUser().phone);
    }

    @Test
    public void backOnLoginScreenCancels() {
        ShanYanOneKeyActivity auth = oneKeyPage();
        // Back on the one-key screen must report a cancel with the SDK's message to the game and
        // leave the player logged out.
        auth.onBackPressed();
        waitFor("loginCancel", () -> game.events.contains("loginCancel 登录取消~"));
        assertFalse(Platform.getInstance().isLogin());
    }

    @Test
    public void wechatNotInstalledKeepsLoginScreen() {
        // Adds a WeChat app id to the manifest metadata before startGame, so the WeChat entry is
        // active; the emulated device has no WeChat app, so the install check fails.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_weixin_appid_guaimao", "wx_example");
        game = startGame();
        UserActivity page = launchNext(UserActivity.class);
        // Leaves the registration fragment for the entrance screen that holds the WeChat button.
        tap(page, "rl_register_back_gm");
        assertTrue(shown(page) instanceof NewLoginHasAccount);
        // The first tap is made before the protocol box is ticked, so it only shows the agreement
        // toast; the second tap reaches the install check.
        tap(page, "ll_wechat_login");
        assertEquals("请阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
        tap(page, "gm_rl_fragment_login_entrance_check_protocol");
        tap(page, "ll_wechat_login");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page) instanceof NewLoginHasAccount);
        assertTrue(server.requests("user.login_by_weixin").isEmpty());
    }

    /** 游戏的 WXEntryActivity 收到授权后交给 loginByThird：登录完成后收起“正在登录” */
    @Test
    public void wechatLoginHidesLoadingWhenDone() {
        game = startGame();
        UserActivity page = launchNext(UserActivity.class);
        // Empty open id and code make loginByThird fail; the loading dialog must be dismissed on
        // this failure path as well as on success.
        new LoginPresenter((IUserView) shown(page)).loginByThird("", "");
        waitToast("微信登录异常");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        new LoginPresenter((IUserView) shown(page)).loginByThird("wx_open_1", "code_1");
        waitFor("loginSuccess", () -> logins() == 1);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** 登录时统计把生日记在 birth，改生日也要更新 birth */
    @Test
    public void birthdayChangeKeepsLoginBirthProperty() throws Exception {
        // Both analytics metadata keys are set so the analytics helper starts during startGame.
        for (String key : new String[]{"game_thinking_appid_guaimao", "game_thinking_report_url_guaimao"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(key, "ta_example");
        }
        // Opens Thinking's static instance for reset in the finally block; otherwise later tests
        // would inherit analytics that is switched on.
        Field analytics = Thinking.class.getDeclaredField("instance");
        analytics.setAccessible(true);
        try {
            game = startGame();
            Thinking.updateUserBirth("2000-01-01");
            assertEquals("2000-01-01", Thinking.getInstance().getUserProperties().optString("birth"));
        } finally {
            analytics.set(null, null);//其他测试不开统计
        }
    }

    @Test
    public void switchOpensLoginScreenWithoutAutoLoginAndAnotherAccountLogsIn() {
        String first = loginAs("player01", "secret1");
        // loginSwitch logs out first, so logoutSuccess is already recorded, then opens the
        // entrance screen instead of the countdown.
        Platform.getInstance().loginSwitch();
        assertTrue(game.events.contains("logoutSuccess"));
        UserActivity page = launchNext(UserActivity.class);
        assertTrue(shown(page) instanceof NewLoginHasAccount);
        type(page, "et_login_entrance_phone_gm", "13900000001");
        tap(page, "bt_get_Vcode");
        waitToast("验证码发送成功，请注意查收~");
        type(page, "et_login_entrance_user_Vcode_gm", server.lastCode("13900000001"));
        // The protocol box must be ticked or the code login is refused.
        tap(page, "gm_rl_fragment_login_entrance_check_protocol");
        tap(page, "tv_login_btn_gm");
        waitFor("second account", () -> logins() == 2);
        // The second login must report a uid other than the first account's.
        assertFalse(game.events.get(game.events.size() - 1).equals("loginSuccess uid=" + first));
        assertTrue(page.isFinishing());

        // 自动登录页显示上次的账号；点“切换账号”去登录界面，倒计时不再用 token 登录
        Platform.getInstance().logout();
        Platform.getInstance().login();
        UserActivity auto = launchNext(UserActivity.class);
        assertTrue(shown(auto) instanceof SpecialLoginFragment);
        assertEquals("13900000001", text(auto, "tv_special_login_by_already_count"));
        // After "change account" the clock is moved 4 seconds, past the 3 seconds used by
        // autoLoginPage, to show the countdown no longer triggers a token login.
        tap(auto, "tv_special_login_change_account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shown(auto) instanceof NewLoginHasAccount);

        // switchCount()：不自动登录，在登录界面换回第一个账号
        Platform.getInstance().switchCount();
        UserActivity again = launchNext(UserActivity.class);
        assertTrue(shown(again) instanceof NewLoginHasAccount);
        // 打开保存的账号下拉，选另一个账号：手机号框显示它
        tap(again, "gm_rl_login_entrance_username_pull_info");
        // The saved-account dropdown is a PopupWindow; the latest one is read through the shadow
        // of the application.
        ListView accounts = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(id("fragment_login_username_select_list"));
        // Clicks the row whose name is player01 among the rows the ListView has laid out.
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if ("player01".equals(text(accounts.getChildAt(i), "tv_login_username_select_item_name_gm"))) {
                accounts.getChildAt(i).performClick();
            }
        }
        assertEquals("player01", text(again, "et_login_entrance_phone_gm"));
        // Picking the account only fills the phone field, so the test still logs in with the
        // password on the account tab.
        tap(again, "ll_account_login");
        type(again, "et_register_account_gm", "player01");
        type(again, "et_register_account_password_gm", "secret1");
        tap(again, "tv_register_account_login_gm");
        waitFor("first account again", () -> logins() == 3);
        assertEquals("loginSuccess uid=" + first, game.events.get(game.events.size() - 1));
        // No step used a token login: the three logins were by password, by code, and by password
        // again.
        assertTrue(server.requests("user.login_by_token").isEmpty());
        // Logging in again as player01 must not add a second saved copy of that account.
        assertEquals(2, FileUserInfoManager.getInstance().getUserList().size());
    }

    @Test
    public void logoutBothWays() {
        loginAs("player01", "secret1");
        // The game activity is still alive, so getInstance returns the same float window each
        // time.
        assertTrue(FloatWindow.getInstance(game).isShowing());
        Platform.getInstance().logout();
        assertFalse(Platform.getInstance().isLogin());
        assertEquals(1, Collections.frequency(game.events, "logoutSuccess"));
        assertFalse(FloatWindow.getInstance(game).isShowing());

        autoLoginPage();
        waitFor("auto login", () -> logins() == 2);
        assertTrue(FloatWindow.getInstance(game).isShowing());
        // One-element array so the anonymous callback can set a flag; checking it right after
        // logout returns shows the callback ran during the call.
        final boolean[] called = new boolean[1];
        Platform.getInstance().logout(game, new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                called[0] = true;
            }

            @Override
            public void onLogoutFail() {
            }
        });
        assertTrue(called[0]);
        assertFalse(Platform.getInstance().isLogin());
        assertFalse(FloatWindow.getInstance(game).isShowing());
    }

    @Test
    public void updateNeededOpensUpdateScreenInsteadOfLogin() {
        // With an update flagged, startup opens SDKInitActivity with the download tips fragment
        // before any login screen.
        server.setUpdate(true);
        game = startGame();
        SDKInitActivity update = launchNext(SDKInitActivity.class);
        assertTrue(shown(update) instanceof NewDownloadTipsFragment);
        TextView cancel = update.findViewById(Config.getIdByName("exit_app"));
        assertEquals("取消", cancel.getText().toString());
        // Cancel closes the update screen and the SDK continues to the login screen, which
        // launchNext waits for.
        cancel.performClick();
        assertTrue(update.isFinishing());
        launchNext(UserActivity.class);
    }

    @Test
    public void updateDownloadBrokenOffTwiceShowsFailureAndResumesWhereItStopped() throws Exception {
        // 10000 pseudo-random bytes from seed 1, so the content is repeatable and can be compared
        // byte for byte at the end.
        byte[] apk = new byte[10000];
        new Random(1).nextBytes(apk);
        server.setUpdate(true);
        game = startGame();
        SDKInitActivity update = launchNext(SDKInitActivity.class);
        for (int breakAfter : new int[]{2000, 500}) {//两次下载都在中途断开
            // Each round the server cuts the download after the given count, first 2000 and then
            // 500, and the page must show the failure toast and a "continue" label.
            server.setApk(apk, breakAfter);
            tap(update, "down_apk");
            waitToast("下载失败，请检查网络后继续下载");
            // Clears the toast record so the next round's waitToast cannot match the previous
            // round's message.
            ShadowToast.reset();
            assertEquals("继续下载", text(update, "down_apk"));
        }
        tap(update, "down_apk");
        waitFor("install", () -> update.findViewById(id("ll_downover")).getVisibility() == View.VISIBLE);
        File[] files = game.getCacheDir().listFiles((dir, name) -> name.endsWith(".apk"));
        // The finished file must equal apk exactly, so any resumed pieces have to join with no gap
        // or overlap; only the first .apk in the cache is read.
        assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
    }
}
