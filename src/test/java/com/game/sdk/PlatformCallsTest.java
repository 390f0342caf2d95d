/*
 * Robolectric tests of the SDK's Platform calls after login: real-name binding, phone binding and
 * change, role reports, the heartbeat and its limits, account bans, notices, customer service,
 * quitting, web and agreement pages, small device calls, and lifecycle cleanup. Most tests
 * register a new player through loginNew, drive SDK screens by resource name, and then check the
 * requests logged by the server object, the events the game received, toasts and dialogs. Several
 * tests read state through Robolectric shadows, such as the queue of started activities, the
 * latest dialog or popup, a WebView's client and script bridge, or whether the process was killed.
 * Static state a test changes, including debug mode, the unread count, the WebView directory
 * suffix and the analytics instance, is put back in finally blocks.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.ExampleActivity;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.model.GameUserInfo;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.thirdlogin.ProtocalHelper;
import com.game.sdk.reconstract.ui.AccountBannedActivity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.BindPhoneActivity;
import com.game.sdk.reconstract.ui.NewBindIdFail;
import com.game.sdk.reconstract.ui.NewBindIdSuccess;
import com.game.sdk.reconstract.ui.NewChangeBindSuccessFragment;
import com.game.sdk.reconstract.ui.NewH5Activity;
import com.game.sdk.reconstract.ui.ProtocolLoginFragment;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.UserActivity;
import com.game.sdk.reconstract.ui.dialog.RealNameTipsDialog;
import com.game.sdk.reconstract.ui.login.ProtocolActivity;
import com.game.sdk.reconstract.ui.usercenter.UsercenterBindPhoneActivity;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.aihelp.config.ConversationConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class PlatformCallsTest extends SdkTestBase {

    /** 新玩家：启动游戏，在登录界面注册账号即登录 */
    private void loginNew(String account) {
        registerNew(account, "123456");
    }

    /** 其间是否打开过某界面（取走全部打开记录） */
    private boolean opened(Class<?> cls) {
        // Drains every queued start intent, so a later call only sees activities started
        // afterwards; the loop keeps going after a match so the queue always ends empty.
        boolean found = false;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }

    // ---- 实名认证 ----

    @Test
    public void showBindIdStopsBadInputThenBindsAtServer() {
        loginNew("player1");
        Platform.getInstance().doQueryBindId();
        // The number after the event name tells this ID card query apart from the phone query,
        // which reports 1.
        waitFor("notBinded", () -> game.events.contains("notBinded 2"));
        // Integer.MIN_VALUE is the play time reported before any real-name limit has been
        // received.
        assertEquals(Integer.MIN_VALUE, Platform.getInstance().userPlayTimeLeft());

        Platform.getInstance().showBindId();
        BindIdCardActivity page = open(BindIdCardActivity.class);
        // An empty tap is refused first, then a name that is not Chinese, following the rule
        // quoted in the toast.
        tap(page, "tv_bind_id_btn_gm");
        waitToast("请输入姓名");
        type(page, "et_bind_id_name_gm", "Tom");
        tap(page, "tv_bind_id_btn_gm");
        waitToast("姓名格式不正确，请输入2~16位中文字符");
        type(page, "et_bind_id_name_gm", "张三");
        // This number differs from the one accepted later only in its last character, and it must
        // be rejected locally.
        type(page, "et_bind_id_gm", "110105194912310021");
        tap(page, "tv_bind_id_btn_gm");
        waitToast("请输入正确的身份证号");
        // None of the three bad attempts reached the server.
        assertTrue(server.requests("user.bind_idcard").isEmpty());

        type(page, "et_bind_id_gm", "11010519491231002X");
        tap(page, "tv_bind_id_btn_gm");
        waitFor("bindSuccess", () -> game.events.contains("bindSuccess 2"));
        Map<String, String> sent = server.requests("user.bind_idcard").get(0);
        assertEquals("张三", sent.get("name"));
        assertEquals("11010519491231002X", sent.get("idNo"));
        assertTrue(shown(page) instanceof NewBindIdSuccess);
        // The success fragment is placed in the same container id as the page's first fragment.
        assertEquals(id("content_guaimao"), shown(page).getId());//与首页同一容器
        shown(page).getView().findViewById(Config.getIdByName("rl_close_gm")).performClick();
        // Closing the success page clears needBindIdCardInfo and finishes the activity.
        assertFalse(UserModel.getInstance().getUser().needBindIdCardInfo);
        assertTrue(page.isFinishing());

        Platform.getInstance().doQueryBindId();
        waitFor("isBinded", () -> game.events.contains("isBinded 2"));
        // The current count is stored so the wait can show that realNameCheck sent a new request,
        // after which the play time left must become Integer.MAX_VALUE.
        int asked = server.requests("user.realname_info").size();
        Platform.getInstance().realNameCheck();
        waitFor("adult", () -> server.requests("user.realname_info").size() > asked
                && Platform.getInstance().userPlayTimeLeft() == Integer.MAX_VALUE);
    }

    @Test
    public void idRefusedByServerShowsFailPage() {
        loginNew("player1b");
        Platform.getInstance().showBindId();
        BindIdCardActivity page = open(BindIdCardActivity.class);
        // The server answers the request but with this error, and the SDK must show that text and
        // stay off the success page.
        server.setIdCardError("姓名与身份证号不一致");//应答成功，但未通过
        type(page, "et_bind_id_name_gm", "李四");
        type(page, "et_bind_id_gm", "11010519491231002X");
        tap(page, "tv_bind_id_btn_gm");
        waitToast("姓名与身份证号不一致");
        assertFalse(shown(page) instanceof NewBindIdSuccess);
        server.setIdCardError(null);
        type(page, "et_bind_id_gm", "110105209901010012");//校验位对，出生日期在将来
        tap(page, "tv_bind_id_btn_gm");
        waitFor("fail page", () -> shown(page) instanceof NewBindIdFail);
        assertFalse(game.events.contains("bindSuccess 2"));
    }

    // ---- 绑定手机 ----

    private BindPhoneActivity sendBindCode(String phone) {
        Platform.getInstance().showBindPhone();
        BindPhoneActivity page = open(BindPhoneActivity.class);
        // The bind form also takes a password along with the phone number.
        type(page, "et_login_entrance_user_phone_gm", phone);
        type(page, "et_login_entrance_user_password_gm", "654321");
        tap(page, "v_code_send_button");
        // Sending the code does not finish at once, so the helper waits until the server has
        // stored a code for the phone.
        waitFor("code", () -> server.lastCode(phone) != null);
        return page;
    }

    @Test
    public void showBindPhoneBindsWithTheRightCode() {
        loginNew("player2");
        Platform.getInstance().doQueryBindPhone();
        waitFor("notBinded", () -> game.events.contains("notBinded 1"));

        BindPhoneActivity page = sendBindCode("13900000001");
        String code = server.lastCode("13900000001");
        // Same choice of a surely wrong code as in the registration test.
        type(page, "et_v_code_gm", code.equals("000000") ? "111111" : "000000");
        tap(page, "tv_find_back_password_btn_gm");
        waitToast("验证码错误");
        assertFalse(game.events.contains("bindSuccess 1"));

        type(page, "et_v_code_gm", code);
        tap(page, "tv_find_back_password_btn_gm");
        waitFor("bindSuccess", () -> game.events.contains("bindSuccess 1"));
        assertTrue(page.isFinishing());
        Platform.getInstance().doQueryBindPhone();
        waitFor("isBinded", () -> game.events.contains("isBinded 1"));
    }

    @Test
    public void changeBoundPhoneInTwoSteps() {
        loginNew("player2b");
        BindPhoneActivity bind = sendBindCode("13900000002");
        type(bind, "et_v_code_gm", server.lastCode("13900000002"));
        tap(bind, "tv_find_back_password_btn_gm");
        waitFor("bindSuccess", () -> game.events.contains("bindSuccess 1"));

        // Built directly rather than through a Platform call, which is enough to test the change
        // flow.
        UsercenterBindPhoneActivity page = Robolectric.buildActivity(UsercenterBindPhoneActivity.class).setup().get();
        TextView phone = page.findViewById(Config.getIdByName("et_change_bind_phone_gm"));
        // The bound number is shown masked, with only the first 3 and last 4 digits visible.
        assertEquals("139****0002", phone.getText().toString());
        tap(page, "v_code_send_button");
        // The first code goes to the old number through the change-bind send endpoint.
        waitFor("old code", () -> server.requests("user.send_code_change_bind").size() == 1);
        String oldCode = server.lastCode("13900000002");
        type(page, "et_v_code_gm", oldCode.equals("000000") ? "111111" : "000000");
        tap(page, "tv_next_btn_gm");
        waitToast("验证码错误");
        type(page, "et_v_code_gm", oldCode);
        tap(page, "tv_next_btn_gm");
        TextView next = page.findViewById(Config.getIdByName("tv_next_btn_gm"));
        // The button label changing to "完成修改" marks the second step, where the same field now
        // takes the new number.
        waitFor("second step", () -> "完成修改".contentEquals(next.getText()));

        type(page, "et_change_bind_phone_gm", "13900000003");
        tap(page, "v_code_send_button");
        waitFor("new code", () -> server.lastCode("13900000003") != null);
        type(page, "et_v_code_gm", server.lastCode("13900000003"));
        tap(page, "tv_next_btn_gm");
        waitFor("changed", () -> shown(page) instanceof NewChangeBindSuccessFragment);
        assertEquals("13900000003", UserModel.getInstance().getUser().phone);
        // The change request must carry the new number, and the local user must hold it too.
        assertEquals("13900000003", server.requests("user.change_bind").get(0).get("phone"));
    }

    // ---- 角色上报 ----

    @Test
    public void roleReportsReachServerAndRoleIsKept() {
        loginNew("player3");
        // Each report is waited for before the next call, so the status values 1, 2 and 3 line up
        // with creating the role, ending the guide and updating the role.
        Platform.getInstance().creatRole();
        waitFor("create", () -> server.requests("system.update_role").size() == 1);
        Platform.getInstance().overBeginnerGuide();
        waitFor("guide", () -> server.requests("system.update_role").size() == 2);
        Platform.getInstance().updateRole("12", "剑客", "s1", "r100");
        // The level goes to its own endpoint, user.update_level, and not to system.update_role.
        Platform.getInstance().updateRoleLevel(13);
        waitFor("reports", () -> server.requests("system.update_role").size() == 3
                && server.requests("user.update_level").size() == 1);
        String token = UserModel.getInstance().getUser().getToken();
        List<Map<String, String>> roles = server.requests("system.update_role");
        // Every role report carries the current user's token.
        for (Map<String, String> r : roles) assertEquals(token, r.get("token"));
        assertEquals("1", roles.get(0).get("status"));
        assertEquals("2", roles.get(1).get("status"));
        Map<String, String> role = roles.get(2);
        assertEquals("3", role.get("status"));
        assertEquals("12", role.get("game_level"));
        assertEquals("剑客", role.get("role_name"));
        assertEquals("s1", role.get("server_id"));
        assertEquals("r100", role.get("role_id"));
        assertEquals("13", server.requests("user.update_level").get(0).get("level"));
        // updateRole also keeps the role locally, where GameInfoManager returns it.
        GameUserInfo kept = GameInfoManager.getGameUserInfo();
        assertEquals("r100", kept.getRoleId());
        assertEquals("s1", kept.getServerId());
        assertEquals("剑客", kept.getRoleName());
    }

    // ---- 心跳 ----

    /** 心跳在短延迟后开始，等到第 n 次心跳 */
    private void heartbeat(int n) {
        // Starts with a 10 ms delay and advances the clock by the same amount, then still waits
        // for the request to reach the server.
        Platform.startHeartLink(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor("heartbeat " + n, () -> server.requests("system.heartbeat").size() >= n);
    }

    @Test
    public void heartbeatRunsWhileLoggedInAndStops() {
        loginNew("player4");
        heartbeat(1);
        Map<String, String> beat = server.requests("system.heartbeat").get(0);
        assertEquals(UserModel.getInstance().getUser().getToken(), beat.get("token"));
        // The reported interval is 60 even though 10 was passed to startHeartLink.
        assertEquals("60", beat.get("interval"));

        Platform.startHeartLink(10);
        // Stopping before the clock advances must cancel the pending beat, so the count stays at 1
        // after settling.
        Platform.stopHeartLink();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        settle();
        assertEquals(1, server.requests("system.heartbeat").size());
    }

    private void settle() {
        // Waits 300 ms of real time so that any unwanted request would have arrived before the
        // next assertions; waitFor is used here only as a delay.
        long end = System.currentTimeMillis() + 300;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void heartbeatEventLogsPlayerOut() {
        loginNew("player4b");
        // An event_type of 1 in the heartbeat answer must log the player out and remove the float
        // window.
        server.setHeartbeatAnswer(Map.of("event_type", "1"));
        assertTrue(floatShown());
        heartbeat(1);
        waitFor("logout", () -> game.events.contains("logoutSuccess"));
        assertFalse(Platform.getInstance().isLogin());
        assertFalse(floatShown());

        Platform.startHeartLink(10);//未登录时不发心跳
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        settle();
        assertEquals(1, server.requests("system.heartbeat").size());
    }

    @Test
    public void heartbeatRealNameLimitsShowTipsOrOpenIdBinding() throws Exception {
        loginNew("player5");
        // time_left is in seconds: 900 / 60 gives the 15 minutes shown in the tip and returned by
        // userPlayTimeLeft, while getBanshuCheckInfo keeps the raw "900".
        server.setHeartbeatAnswer(Map.of("limit_login", "1", "time_left", "900"));
        heartbeat(1);
        waitFor("15 minutes tip", () -> tip().contains("您还可游玩15分钟"));
        assertEquals(15, Platform.getInstance().userPlayTimeLeft());
        assertEquals("900", new JSONObject(Platform.getInstance().getBanshuCheckInfo()).getString("time_left"));

        // With a realname_error the SDK opens the ID binding page with that text as its hint, and
        // the skip button becomes "switch account".
        server.setHeartbeatAnswer(Map.of("limit_login", "1", "time_left", "30", "realname_error", "试玩时间已到，请实名认证"));
        heartbeat(2);
        BindIdCardActivity page = open(BindIdCardActivity.class);
        assertEquals("试玩时间已到，请实名认证", text(page, "tv_bind_hint_gm"));
        assertEquals("切换账号", text(page, "tv_bind_id_btn_skip"));

        // A limit_login of 3 with no time left gives the night-hours tip.
        server.setHeartbeatAnswer(Map.of("limit_login", "3", "time_left", "0"));
        heartbeat(3);
        waitFor("night tip", () -> tip().equals("每日22:00至次日08:00未成年人用户不可登录游戏！"));
    }

    /** 最新的防沉迷提示框上的文字 */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string unless the latest dialog is a showing RealNameTipsDialog, so
        // waitFor keeps polling while other dialogs are on top.
        if (!(dialog instanceof RealNameTipsDialog) || !dialog.isShowing()) return "";
        return ((TextView) dialog.findViewById(Config.getIdByName("gm_realname_tips_info"))).getText().toString();
    }

    @Test
    public void bannedAccountOpensBannedNoticeThroughCaveatBroadcast() {
        game = startGame();
        UserActivity login = open(UserActivity.class);
        // The refusal body is JSON with errorno and errormsg, and its message must reach the
        // banned page.
        server.refuse("user.register", "{\"errorno\":\"1\",\"errormsg\":\"您的账号因违规已被封禁\"}");
        type(login, "et_register_account_gm", "banned1");
        type(login, "et_register_account_password_gm", "123456");
        tap(login, "tv_register_account_register_gm");
        AccountBannedActivity page = open(AccountBannedActivity.class);
        assertEquals("您的账号因违规已被封禁", text(page, "tv_account_banned_message_gm"));
    }

    // ---- 公告 ----

    @Test
    public void noticesShowOnceAndNotAfterPlayerLoggedOut() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        loginNew("player6");//登录成功时 SDK 自己调用 requestNoticeInfo
        SDKInitActivity banners = open(SDKInitActivity.class);//banner 页（列表随后被 SDK 清空，Robolectric 不复制 extras）
        assertEquals(SDKInitActivity.VIEW_TYPE_INIT_BANNER, banners.getIntent().getIntExtra("data_for_init_view_type", 0));
        waitFor("scroll notice", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(zone, TimeZone.getDefault());//公告不改动宿主的默认时区
        View notice = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("今晚20点开启限时活动，敬请参与！",
                text(notice, "tv_notice_content"));
        // Tapping the scrolling notice opens its H5 page with the notice URL.
        notice.findViewById(Config.getIdByName("ll_notice")).performClick();//点开滚动公告的 H5 页
        NewH5Activity h5 = open(NewH5Activity.class);
        assertEquals("https://example.com/notice/21", h5.getIntent().getStringExtra("url"));
        WebView web = h5.findViewById(Config.getIdByName("wv_new_h5_gm"));
        NewH5Activity.gmservice bridge = (NewH5Activity.gmservice) shadowOf(web).getJavascriptInterface("gmbridge");
        // The bridge exposes the token while the page is on the notice URL; once the page starts
        // loading another site, getUserInfo must leave the token out.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/notice/21", null);
        assertTrue(new JSONObject(bridge.getUserInfo()).has("token"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);//公告页链到别的站点
        assertFalse(new JSONObject(bridge.getUserInfo()).has("token"));

        Platform.getInstance().requestNoticeInfo();//当天已显示过
        // The test waits for the second notice request and a short settle, then checks that no
        // banner page was started.
        waitFor("asked", () -> server.requests("system.notice").size() == 2);
        settle();
        assertFalse(opened(SDKInitActivity.class));

        // After logging out and registering a new account, the third notice request must again
        // open nothing.
        Platform.getInstance().logout();
        Platform.getInstance().switchCount();//换个新账号登录
        UserActivity login = open(UserActivity.class);
        tap(login, "ll_account_login");
        type(login, "et_register_account_gm", "player6b");
        type(login, "et_register_account_password_gm", "123456");
        tap(login, "tv_register_account_register_gm");
        waitFor("asked", () -> server.requests("system.notice").size() == 3);
        settle();
        assertFalse(opened(SDKInitActivity.class));
    }

    // ---- 客服 ----

    @Test
    public void openCustomerShowsConversationAndUnreadCountPutsRedDot() {
        loginNew("player7");
        // The shown config is compared by identity, so openCustomer must show a new config object.
        ConversationConfig before = AIHelpSupport.getShownConversationConfig();
        Platform.getInstance().openCustomer(game);
        assertNotSame(before, AIHelpSupport.getShownConversationConfig());
        assertTrue(AIHelpSupport.getShownConversationConfig().isAlwaysShowHumanSupportButtonInBotPage());

        // The dot is looked up in the game's decor view, where the float window is attached.
        View dot = game.getWindow().getDecorView().findViewById(Config.getIdByName("dv_float_window_red_dot_guaimao"));
        waitFor("news dot", () -> dot.getVisibility() == View.VISIBLE);//登录时有未读资讯
        // Hides the dot, sets 2 unread messages and moves the clock 5 minutes so the next poll
        // shows the dot again; the count is reset in finally for the other tests.
        FloatWindow.getInstance(game).hideRedDot();//用户中心里看完后去掉红点
        AIHelpSupport.setUnreadMessageCount(2);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));//下一次轮询
        } finally {
            AIHelpSupport.setUnreadMessageCount(0);
        }
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    // ---- 退出 ----

    private boolean floatShown() {
        // The icon is found only while the float window's view is attached, because hide removes
        // the whole view.
        return game.getWindow().getDecorView().findViewById(Config.getIdByName("iv_float_window_icon_guaimao")) != null;
    }

    @Test
    public void quitDialogCancelKeepsGameConfirmExits() {
        loginNew("player8");
        assertTrue(floatShown());
        Platform.getInstance().quit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出游戏？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the player logged in and the process
        // alive.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(Platform.getInstance().isLogin());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Platform.getInstance().showQuitDialog(game);
        // The positive button kills the process, logs out and removes the float window.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(Platform.getInstance().isLogin());
        assertFalse(floatShown());
        // Drains earlier start intents so the check below sees only what the caveat call starts
        // after quitting.
        opened(AccountBannedActivity.class);
        GameInfoManager.roleCaveatOrSelNumDialog("封号通知", "不再接收");
        settle();
        assertFalse(opened(AccountBannedActivity.class));
    }

    // ---- 网页与协议 ----

    @Test
    public void webCallsOpenBrowserH5PageAndAgreement() throws Exception {
        game = startGame();
        open(UserActivity.class);
        // A non-web scheme must start no browser intent.
        Platform.getInstance().openUrlWithWeb("ftp://example.com/file");
        assertEquals(null, browser());
        Platform.getInstance().openUrlWithWeb("https://example.com/page");
        assertEquals("https://example.com/page", browser().getDataString());

        Platform.getInstance().doOpenURLbyWebView("https://example.com/h5");
        NewH5Activity h5 = open(NewH5Activity.class);
        assertEquals("https://example.com/h5",
                shadowOf((WebView) h5.findViewById(Config.getIdByName("wv_new_h5_gm"))).getLastLoadedUrl());

        boolean[] agreed = new boolean[2];
        // Debug mode is reset in finally so the other tests run in normal mode.
        Platform.getInstance().isDebug(true);
        try {
            Platform.getInstance().openUserProtocol(new ProtocalHelper.ProtocolListener() {
                @Override
                public void onAgree() {
                    // Records whether onAgree ran on the main thread, even though agree is called
                    // from a background thread.
                    agreed[1] = Looper.myLooper() == Looper.getMainLooper();
                    agreed[0] = true;
                }

                @Override
                public void onDisagree() {
                }
            });
            ProtocolActivity protocol = open(ProtocolActivity.class);
            assertTrue(shadowOf((WebView) protocol.findViewById(Config.getIdByName("wv_user_center_login_entrance_protocol")))
                    .getLastLoadedUrl().startsWith("https://demo.sdk.example/index.php?act=explain&game_id=1001"));
            // Calls the fragment's bridge method agree from a new thread, as page script would,
            // and joins it before waiting for the callback.
            Thread script = new Thread(((ProtocolLoginFragment) shown(protocol)).new gmservice()::agree);
            script.start();//页面脚本经桥的后台线程调用
            script.join();
            waitFor("agree", () -> agreed[0]);
            assertTrue(agreed[1]);
            assertTrue(protocol.isFinishing());
        } finally {
            Platform.getInstance().isDebug(false);
        }
    }

    /** 打开浏览器的请求 */
    private Intent browser() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Returns the first ACTION_VIEW intent and drops any non-view intents queued before
            // it.
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    // ---- 小调用 ----

    @Test
    public void smallCallsAnswerFromDeviceAndUser() throws Exception {
        loginNew("player9");
        JSONObject phone = new JSONObject(Platform.getInstance().getPhoneInfo());
        assertEquals(Build.MODEL, phone.getString("phone_model"));
        assertEquals(Build.BRAND, phone.getString("phone_brand"));
        assertEquals(Build.VERSION.RELEASE, phone.getString("phone_version"));
        Platform.getInstance().setPasteboard("GM-2024-XY");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("GM-2024-XY", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getUserInfo returns the uid that the loginSuccess event reported.
        assertTrue(game.events.contains("loginSuccess uid=" + Platform.getInstance().getUserInfo()));
    }

    /** 游戏的其他进程也调用 initApp：那个进程的 WebView 数据目录要加上进程名 */
    @Test
    public void secondaryProcessGetsOwnWebViewDirectory() throws Exception {
        String name = app.getPackageName() + ":remote";
        // Reports the current pid as a process named with the ":remote" suffix, so initApp runs as
        // if in a secondary process.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
        // Reads the static WebView data directory suffix; it is cleared in finally because it
        // would otherwise carry over to other tests.
        Field suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sDataDirectorySuffix");
        suffix.setAccessible(true);
        try {
            GMSDK.initApp(app);
            assertEquals(name, suffix.get(null));
        } finally {
            suffix.set(null, null);
        }
    }

    /** 关掉的 SDK 页面不再被本地广播和页面列表留住 */
    @Test
    public void closedPageIsLetGo() throws Exception {
        game = startGame();
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // Stores the receiver count before the page is created and checks it is the same after the
        // page is destroyed.
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app));
        int before = registered.size();
        ActivityController<UserActivity> page = Robolectric.buildActivity(UserActivity.class).setup();
        page.pause().stop().destroy();
        assertEquals(before, registered.size());
        // The application's activity list must not keep the destroyed page.
        Field pages = GMApplication.class.getDeclaredField("activityList");
        pages.setAccessible(true);
        assertFalse(((List<?>) pages.get(GMApplication.getInstance())).contains(page.get()));
    }

    @Test
    public void permissionAnswerStartsInitOnce() {
        // Built directly, so the protocol is not agreed yet and the protocol page opens.
        game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ProtocolActivity protocol = open(ProtocolActivity.class);//协议尚未同意
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        int[] granted = {0};
        // ResultCode1 + 1 is not the SDK's request code, so this answer is ignored and no init
        // happens.
        Platform.getInstance().onRequestPermissionsResult(PermissionUtils.ResultCode1 + 1, permissions, granted);
        settle();
        assertFalse(game.events.contains("initSuccess"));
        // The matching request code starts init even before the protocol is agreed.
        Platform.getInstance().onRequestPermissionsResult(PermissionUtils.ResultCode1, permissions, granted);
        waitFor("initSuccess", () -> game.events.contains("initSuccess"));

        ((ProtocolLoginFragment) shown(protocol)).new gmservice().agree();
        Platform.getInstance().onRequestPermissionsResult(PermissionUtils.ResultCode1, permissions, granted);
        settle();
        assertEquals(1, Collections.frequency(game.events, "initSuccess"));
        assertEquals(1, server.requests("system.activate").size());
    }
}
