/*
 * Drives the user center end to end against the test server. Most tests log a new player in
 * through the base helpers and open the center through Platform, then tap views by resource name
 * and check both the screens and the requests the server recorded. page waits for a fragment's
 * view, and row and rows build or count list rows from the adapter. centerScreen keeps the
 * ActivityController, so leaveCenter can destroy the screen and check that the Timer threads it
 * started end. The tests cover profile editing and avatar upload, account switching, password
 * reset, the gift, coupon, message, activity and VIP lists, and the floating icon's lifecycle.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.*;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.ui.login.NewRegisterFragment;
import com.game.sdk.reconstract.ui.usercenter.*;
import com.game.sdk.reconstract.views.AccountItemView;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 用户中心：首页、账号资料与修改、安全提示与改密码、离开，礼包、优惠券、消息、活动、VIP，悬浮图标
 */
public class UserCenterJobsTest extends SdkTestBase {

    /** 像玩家一样：启动游戏，在登录界面的账号页用账号密码注册并登录 */
    void loginNewPlayer(String account) {
        // registerNew accepts any loginSuccess event, so the account name itself is not checked
        // here.
        registerNew(account, "secret123");
        // The SDKInitActivity intent has to be consumed here. Otherwise the next launchNext would
        // take it and fail its class assertion.
        launchNext(SDKInitActivity.class).finish();//登录后的公告横幅
    }

    /** 登录后由游戏打开用户中心，返回首页 */
    View openCenter(String account) {
        loginNewPlayer(account);
        Platform.getInstance().showUserCenter(game);
        // Fragment.class matches any visible fragment, so the home view is simply the last visible
        // one found.
        return page(launchNext(UserCenterActivity.class), Fragment.class);
    }

    static boolean shown(View root, String id) {
        // Only VISIBLE counts as shown. INVISIBLE and GONE both give false.
        return root.findViewById(id(id)).getVisibility() == View.VISIBLE;
    }

    /** 等该界面的某类页面建好并返回它的 View */
    <T extends Fragment> View page(FragmentActivity activity, Class<T> cls) {
        final View[] view = new View[1];
        // The fragment list is rescanned on every pass, so fragments added later by network
        // callbacks are still found.
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The last matching fragment that has a view and is not hidden wins.
                if (cls.isInstance(f) && f.getView() != null && !f.isHidden()) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** 列表第 i 行（按列表的布局生成） */
    static View row(View root, String listId, int i) {
        ListView list = root.findViewById(id(listId));
        // The shadow ListView rebuilds its children from the adapter on each call, so a row
        // fetched after a refresh reflects the new data.
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    @Test
    public void showUserCenterOpensHomeWithNameRecommendTipsAndEntries() {
        loginNewPlayer("player01");
        // The snapshot is taken before the center opens, so leaveCenter can tell which Timer
        // threads the center started.
        Set<Thread> timers = timers();
        Platform.getInstance().showUserCenter(game);
        ActivityController<UserCenterActivity> center = centerScreen();
        View home = page(center.get(), Fragment.class);
        assertEquals("player01", text(home, "tv_user_info_name_gm"));
        assertEquals("v" + Config.getSDKVersion(), text(home, "view_usercenter_version_code"));
        // The recommend slot fills from a server response, so it is waited for, while the version
        // text is read at once.
        waitFor("recommend", () -> text(home, "iv_user_center_recommend_name").equals("示例游戏2"));
        assertEquals("同厂新作，预约有礼", text(home, "iv_user_center_recommend_describe"));
        waitFor("no new activity", () -> !shown(home, "iv_user_center_activity_hint"));
        assertTrue(shown(home, "iv_user_center_news_hint"));
        assertTrue(shown(home, "iv_user_center_gifts_hint"));
        // The entry stays hidden at this player's level.
        // vipCustomerEntryShowsForVip6AndOpensCustomerPage raises the level to 6 to show it.
        assertFalse("VIP customer entry is for VIP6+", shown(home, "ll_user_center_call_vipkf"));
        assertTrue(shown(home, "ll_user_center_game_gift") && shown(home, "ll_user_center_news")
                && shown(home, "ll_user_center_vip") && shown(home, "ll_user_center_coupon"));
        leaveCenter(center, timers);
    }

    /** 同 launchNext(UserCenterActivity.class)，但返回界面的控制器，玩家可离开（销毁）它 */
    ActivityController<UserCenterActivity> centerScreen() {
        Intent[] next = new Intent[1];
        waitFor("start of UserCenterActivity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(UserCenterActivity.class.getName(), next[0].getComponent().getClassName());
        // Matches launchNext, except that it returns the controller after setup(), so the caller
        // can pause, stop and destroy the screen later.
        return Robolectric.buildActivity(UserCenterActivity.class, next[0]).setup();
    }

    static Set<Thread> timers() {
        // java.util.Timer names its threads "Timer-" plus a number by default, which is how the
        // recommend carousel threads are picked out.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** 离开用户中心后，它开的推荐位轮播计时线程随之结束 */
    void leaveCenter(ActivityController<UserCenterActivity> center, Set<Thread> timersBefore) {
        Set<Thread> started = timers();
        // Leaves only the threads started since the snapshot. The assertion then requires that the
        // center started at least one.
        started.removeAll(timersBefore);
        assertFalse(started.isEmpty());
        // Runs the lifecycle a player leaving the screen would cause, in order.
        center.pause().stop().destroy();
        waitFor("recommend timer ended", () -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeGameGetsLandscapeUserCenter() {
        loginNewPlayer("player02");
        Set<Thread> timers = timers();
        Platform.getInstance().showUserCenter(game);
        ActivityController<UserCenterActivity> screen = centerScreen();
        UserCenterActivity center = screen.get();
        View home = page(center, LandUserCenterFragment.class);
        waitFor("name", () -> text(home, "tv_user_info_name_gm").equals("player02"));
        waitFor("recommend", () -> text(home, "iv_user_center_recommend_name").equals("示例游戏2"));
        assertTrue(center.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof UserCenterFragment));
        leaveCenter(screen, timers);
    }

    @Test
    public void detailPageShowsAccountAndEditingSendsNicknameAndIntro() {
        View home = openCenter("player03");
        tap(home, "rl_user_info_gm");
        View detail = page(launchNext(NewUserCenterDetailActivity.class), Fragment.class);
        assertEquals("player03", text(detail, "tv_user_info_name_gm"));
        assertEquals("手机绑定", text(detail, "tv_change_phone_btn_gm"));

        // The home view stays usable after the detail screen was launched, so the edit entry is
        // tapped on it directly.
        tap(home, "user_center_ll_edit_info");
        FragmentActivity edit = launchNext(UserInfoEditActivity.class);
        View info = page(edit, UserInfoEditFragment.class);
        assertEquals("未设置", text(info, "fragment_user_info_edit_tv_nick"));
        tap(info, "fragment_user_info_edit_rl_nick");
        View nick = page(edit, UserInfoEditNickFragment.class);
        type(nick, "fragment_user_info_edit_nick_et", "小明Ming");
        tap(nick, "fragment_user_base_title_rl_complete");
        // Saving goes through a background request, so the server's recorded count is polled.
        waitFor("change_info", () -> server.requests("user.change_info").size() == 1);
        assertEquals("小明Ming", server.requests("user.change_info").get(0).get("social_name"));
        assertEquals("小明Ming", text(info, "fragment_user_info_edit_tv_nick"));

        tap(info, "fragment_user_info_edit_rl_introduce");
        View intro = page(edit, UserInfoEditIntroduceFragment.class);
        type(intro, "fragment_user_info_edit_introduce_et", "每天上线");
        tap(intro, "fragment_user_base_title_rl_complete");
        waitFor("second change_info", () -> server.requests("user.change_info").size() == 2);
        assertEquals("每天上线", server.requests("user.change_info").get(1).get("intro"));
        // The second save still carries the nickname, so each save sends both fields, not just the
        // one edited.
        assertEquals("小明Ming", server.requests("user.change_info").get(1).get("social_name"));
        assertEquals("每天上线", text(info, "fragment_user_info_edit_tv_introduce"));

        Platform.getInstance().showUserCenter(game);
        View again = page(launchNext(UserCenterActivity.class), Fragment.class);
        // After reopening, home shows the saved name once user info has been refetched.
        waitFor("new name on home", () -> text(again, "tv_user_info_name_gm").equals("小明Ming"));
        assertEquals("每天上线", text(again, "tv_user_info_name_intro"));
    }

    @Test
    public void badNicknameIsStoppedAndAvatarDialogOffersCameraAndAlbum() {
        View home = openCenter("player04");
        tap(home, "user_center_ll_edit_info");
        FragmentActivity edit = launchNext(UserInfoEditActivity.class);
        View info = page(edit, UserInfoEditFragment.class);
        tap(info, "fragment_user_info_edit_rl_nick");
        View nick = page(edit, UserInfoEditNickFragment.class);
        // The three inputs are one character, a name with punctuation, and an empty field. Each
        // must be refused with the same toast.
        for (String bad : new String[]{"a", "坏名字!", ""}) {
            type(nick, "fragment_user_info_edit_nick_et", bad);
            // Resetting first means the toast read afterwards can only come from this tap.
            ShadowToast.reset();
            tap(nick, "fragment_user_base_title_rl_complete");
            assertEquals(bad, "昵称只能使用中英文数字，2-10个字", ShadowToast.getTextOfLatestToast());
        }
        // No refused nickname may reach the server.
        assertTrue(server.requests("user.change_info").isEmpty());

        edit.onBackPressed();
        // Idles so that the back press's fragment pop has finished before the info page is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(info, "fragment_user_info_edit_rl_head");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectPhotoDialog && dialog.isShowing());
        View sheet = dialog.getWindow().getDecorView();
        assertEquals("拍照", text(sheet, "dialog_photo_tvbtn_camera"));
        assertEquals("从相册选择", text(sheet, "dialog_photo_tvbtn_local"));
        tap(sheet, "dialog_photo_tvbtn_local");
        assertFalse(dialog.isShowing());
        // The album choice must have started an ACTION_PICK intent for a result.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://com.example.gallery/photo/1");//新版相册不给出文件路径
        // The cursor returns a single row whose _data column is null, so the image can only come
        // from the input stream registered next.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(Arrays.asList("_data"));
        noPath.setResults(new Object[][]{{null}});
        shadowOf(edit.getContentResolver()).setCursor(photo, noPath);
        shadowOf(edit.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Feeds the pick back as if the gallery had returned the URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("upload_face", () -> server.requests("user.upload_face").size() == 1);
        // The three registered bytes 1, 2 and 3 must arrive as the face field in Base64 form,
        // "AQID".
        assertEquals("AQID", server.requests("user.upload_face").get(0).get("face"));
        tap(info, "fragment_user_info_edit_rl_head");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_photo_tvbtn_camera");
        // The camera choice must start an image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void birthdaySavedInAnotherFormatStillOpensDatePicker() {
        loginNewPlayer("player08");
        // Saves a slash-separated birthday through the same manager call the SDK itself uses,
        // leaving the other fields empty.
        UserCenterManager.requestChangeUserInfo(new HttpRequestCallback(), "", "", "2000/01/01", "");//平台其他端存下的生日
        waitFor("saved", () -> server.requests("user.change_info").size() == 1);
        Platform.getInstance().showUserCenter(game);
        View home = page(launchNext(UserCenterActivity.class), Fragment.class);
        // Waits until the user model holds the slashed value, so the edit page reads it in that
        // format.
        waitFor("user info", () -> "2000/01/01".equals(UserModel.getInstance().getUser().birthday));
        tap(home, "user_center_ll_edit_info");
        View info = page(launchNext(UserInfoEditActivity.class), UserInfoEditFragment.class);
        tap(info, "fragment_user_info_edit_rl_birth");
        // The birth row must still open a showing DatePickerDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountItemWithoutNameTakesTaps() {
        // The view is built on its own, with no login and no screen.
        AccountItemView item = new AccountItemView(app);
        // A tap before any setData must go through without failing the test.
        tap(item, "rl_user_center_account_coin_guaimao");//还没有数据
        item.setData(new AccountItemEntity());//没有名称的一项
        tap(item, "rl_user_center_account_coin_guaimao");
        // An entity with no name shows an empty name text.
        assertEquals("", text(item, "tv_user_center_account_item_name_guaimao"));
    }

    @Test
    public void switchAccountWithoutPhoneGoesThroughSecurityHintThenLogsOut() {
        server.refuse("system.settings", "未开启");//平台没有账号列表切换时，个人中心显示切换账号按钮
        View home = openCenter("player05");
        assertTrue(shown(home, "user_center_change_account"));
        tap(home, "user_center_change_account");
        FragmentActivity hint = launchNext(CenterSecurityHintActivity.class);
        View page = page(hint, Fragment.class);
        // The leading spaces are part of the expected text, which must match exactly.
        assertEquals("        强烈建议您绑定手机,以免账号丢失", text(page, "tv_hint"));
        tap(page, "tv_to_bind_phone");
        page(hint, NewBindPhoneFragment.class);
        // Back from the bind-phone page returns to the security hint page that is waited for next.
        hint.onBackPressed();
        tap(page(hint, UserCenterSecurityHintFragment.class), "tv_to_login");
        waitFor("logoutSuccess", () -> game.events.contains("logoutSuccess"));
        assertFalse(game.events.contains("logoutFail"));
        // Logging out from the hint must leave Platform logged out, with no logoutFail event.
        assertFalse(Platform.getInstance().isLogin());

        Platform.getInstance().login();//游戏收到登出回调后回到登录
        UserActivity login = launchNext(UserActivity.class);
        page(login, NewRegisterFragment.class);
        // The next login shows the register page and sends no token login, so the logged-out
        // account is not signed back in.
        assertTrue(server.requests("user.login_by_token").isEmpty());
    }

    @Test
    public void switchAccountWithPhoneLogsOutAtOnce() {
        server.refuse("system.settings", "未开启");
        loginNewPlayer("player06");
        bindPhone(game, "13900000006");
        Platform.getInstance().showUserCenter(game);
        View home = page(launchNext(UserCenterActivity.class), Fragment.class);
        // Once a phone is bound, home shows the number as the name. The wait covers the user-info
        // refetch.
        waitFor("phone as name", () -> text(home, "tv_user_info_name_gm").equals("13900000006"));
        // With a phone bound, no security hint appears and the tap logs out directly.
        tap(home, "user_center_change_account");
        waitFor("logoutSuccess", () -> game.events.contains("logoutSuccess"));
        assertFalse(game.events.contains("logoutFail"));
        assertFalse(Platform.getInstance().isLogin());
    }

    /** 从修改资料页绑定手机 */
    void bindPhone(Activity from, String phone) {
        Platform.getInstance().showUserCenter(from);
        View home = page(launchNext(UserCenterActivity.class), Fragment.class);
        tap(home, "user_center_ll_edit_info");
        FragmentActivity edit = launchNext(UserInfoEditActivity.class);
        tap(page(edit, Fragment.class), "fragment_user_info_edit_rl_phone");
        FragmentActivity bind = launchNext(UsercenterBindPhoneActivity.class);
        View page = page(bind, NewBindPhoneFragment.class);
        type(page, "et_login_entrance_user_phone_gm", phone);
        tap(page, "v_code_send_button");
        // The verification code is read from what the server recorded for this phone.
        waitFor("code", () -> server.lastCode(phone) != null);
        type(page, "et_v_code_gm", server.lastCode(phone));
        type(page, "et_login_entrance_user_password_gm", "secret123");
        tap(page, "tv_find_back_password_btn_gm");
        // The bind activity finishing is taken as the sign that binding succeeded.
        waitFor("bound", () -> bind.isFinishing());
    }

    @Test
    public void resetPasswordFromCenterCompletesAndWrongCodeIsRefused() {
        loginNewPlayer("player07");
        bindPhone(game, "13900000007");
        Platform.getInstance().showUserCenter(game);
        View home = page(launchNext(UserCenterActivity.class), Fragment.class);
        tap(home, "user_center_ll_edit_info");
        FragmentActivity edit = launchNext(UserInfoEditActivity.class);
        tap(page(edit, Fragment.class), "fragment_user_info_edit_rl_pwd");
        FragmentActivity reset = launchNext(ResetPwdActivity.class);
        View page = page(reset, RegistFragmentFromCenter.class);
        type(page, "et_login_entrance_user_phone_gm", "13900000007");
        type(page, "et_login_entrance_user_password_gm", "newpass88");
        tap(page, "v_code_send_button");
        // The count is 2 because bindPhone already sent one code for this number.
        waitFor("code", () -> server.requests("user.send_code").size() == 2);
        String code = server.lastCode("13900000007");
        // Picks a code guaranteed to differ from the real one. If the server issued 000000 the
        // test types 000001, otherwise it types 000000.
        type(page, "et_v_code_gm", code.equals("000000") ? "000001" : "000000");
        tap(page, "tv_find_back_password_btn_gm");
        waitToast("验证码错误");
        type(page, "et_v_code_gm", code);
        tap(page, "tv_find_back_password_btn_gm");
        page(reset, ResetPasswordSuccess.class);
        // Index 1 is the second reset request, the one sent with the correct code after the
        // refused first try.
        assertEquals("newpass88", server.requests("user.reset_password").get(1).get("password"));
    }

    /** 从首页点进某个入口的界面 */
    <T extends FragmentActivity> T enter(View home, String entry, Class<T> cls) {
        tap(home, entry);
        return launchNext(cls);
    }

    static int rows(View root, String listId) {
        ListView list = root.findViewById(id(listId));
        // A list with no adapter yet counts as 0 rows, so waitFor can poll before the data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void giftListShowsGiftsAndTakingOneShowsItsCodeAndMarksItTaken() {
        FragmentActivity gifts = enter(openCenter("player11"), "ll_user_center_game_gift", NewGiftActivity.class);
        View list = page(gifts, GiftListFragment.class);
        String lv = "lv_user_center_gift_list_guaimao";
        waitFor("gifts", () -> rows(list, lv) == 3);
        View first = row(list, lv, 0);
        assertEquals("新手礼包", text(first, "tv_adapter_item_gift_list_item_view_title_guaimao"));
        assertEquals("（剩余88）", text(first, "tv_code_amount_guaimao_left"));
        assertTrue(shown(first, "bt_get_code_guaimao") && !shown(first, "bt_got_code_guaimao"));
        tap(first, "bt_get_code_guaimao");
        // The code dialog is looked up by its gift_code tag in the framework fragment manager, not
        // the support one.
        waitFor("code dialog", () -> gifts.getFragmentManager().findFragmentByTag("gift_code") != null);
        View dialog = gifts.getFragmentManager().findFragmentByTag("gift_code").getView();
        // The code must be GM1 followed by eight digits.
        assertTrue(text(dialog, "tv_user_center_gift_detail_gift_code").matches("GM1\\d{8}"));
        // Two gift.list requests mean the first load plus the reload after taking the code.
        waitFor("list refreshed", () -> server.requests("gift.list").size() == 2 && shown(row(list, lv, 0), "bt_got_code_guaimao"));
        assertFalse(shown(row(list, lv, 0), "bt_get_code_guaimao"));
        assertEquals("（剩余87）", text(row(list, lv, 0), "tv_code_amount_guaimao_left"));

        // With tokens expired, taking the second gift must show the login-expired toast and leave
        // its get button in place.
        server.expireTokens();
        tap(row(list, lv, 1), "bt_get_code_guaimao");
        waitToast("登录已过期，请重新登录");
        assertTrue(shown(row(list, lv, 1), "bt_get_code_guaimao"));
    }

    @Test
    public void couponListShowsTheUsersCoupons() {
        FragmentActivity coupons = enter(openCenter("player12"), "ll_user_center_coupon", NewCouponActivity.class);
        View list = page(coupons, CouponListFragment.class);
        waitFor("coupons", () -> rows(list, "lv_coupon_list_guaimao") == 2);
        View second = row(list, "lv_coupon_list_guaimao", 1);
        assertEquals("满30元减5元", text(second, "tv_adapter_item_coupon_item_name"));
        assertEquals("【示例游戏】", text(second, "tv_adapter_item_coupon_game_name"));
        // The empty-list placeholder must stay hidden when coupons exist.
        assertFalse(shown(list, "iv_user_center_coupon_empty_text_guaimao"));
    }

    @Test
    public void messagesShowUnreadMarksAndOpeningOneShowsItAndMarksItRead() {
        FragmentActivity news = enter(openCenter("player13"), "ll_user_center_news", NewMessageActivity.class);
        View list = page(news, MessageListFragment.class);
        String lv = "lv_user_center_message_list_content_guaimao", mark = "dv_user_center_message_item_new_message_tips";
        waitFor("messages", () -> rows(list, lv) == 3);
        // All three messages start with the unread mark.
        for (int i = 0; i < 3; i++) assertTrue(shown(row(list, lv, i), mark));
        assertEquals("首充双倍", text(row(list, lv, 1), "tv_user_center_message_item_name"));
        tap(row(list, lv, 1), "rl_user_center_message_item_whole");
        View detail = page(news, MessageDetailFragment.class);
        assertEquals("首充双倍", text(detail, "tv_user_center_message_detail_title"));
        assertEquals("活动期间首次充值可获得双倍奖励。", text(detail, "tv_user_center_message_detail_content_guaimao"));
        news.onBackPressed();
        // Going back triggers a second message.list fetch. Only the opened row loses its mark, and
        // row 0 stays unread.
        waitFor("read mark gone", () -> server.requests("message.list").size() == 2 && !shown(row(list, lv, 1), mark));
        assertTrue(shown(row(list, lv, 0), mark));

        tap(row(list, lv, 0), "rl_user_center_message_item_whole");
        View h5 = page(news, MessageDetailH5Fragment.class);
        assertEquals("开服公告", text(h5, "tv_user_center_activity_detail_title"));
        WebView web = h5.findViewById(id("wv_user_center_activity_content"));
        assertEquals("https://example.com/article/101?", shadowOf(web).getLastLoadedUrl());//token 不交给别的站点
        // From here, starting an activity that no app resolves throws ActivityNotFoundException
        // instead of passing silently.
        shadowOf(app).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("market://details?id=com.example", "", "", "", 0);//没有应用能打开
        // Even after the download link found no app, message 101 must still be reported read by
        // its msg_id.
        waitFor("read", () -> server.requests("message.read").stream().anyMatch(r -> "101".equals(r.get("msg_id"))));
    }

    @Test
    public void activityListShowsActivitiesAndOpensOne() {
        FragmentActivity acts = enter(openCenter("player14"), "ll_user_center_activity", NewActActivity.class);
        View list = page(acts, UserCenterActivityListFragment.class);
        String lv = "lv_user_center_activity_list_content_guaimao", dot = "dv_activity_list_item_new_tips_guaimao";
        waitFor("activities", () -> rows(list, lv) == 2);
        assertEquals("累计登录送好礼", text(row(list, lv, 1), "tv_activity_list_item_title_guaimao"));
        assertTrue(shown(row(list, lv, 0), dot));
        ListView listView = list.findViewById(id(lv));
        // Rows here respond to the ListView's item click, not to a view click, so the click goes
        // through performItemClick.
        listView.performItemClick(row(list, lv, 0), 0, 0);
        View detail = page(acts, ActivityDetailFragment.class);
        assertEquals("首充双倍", text(detail, "tv_user_center_activity_detail_title"));
        acts.onBackPressed();
        // Polls until the list has been fetched for the third time and the opened activity's dot
        // is gone, while row 1 keeps its dot.
        waitFor("read", () -> server.requests("activity.list").size() == 3 && !shown(row(list, lv, 0), dot));
        assertTrue(shown(row(list, lv, 1), dot));
    }

    @Test
    public void vipPagesShowLevelAndGrowthAndListGifts() {
        View home = openCenter("player15");
        FragmentActivity vip = enter(home, "ll_user_center_vip", NewVipCenterActivity.class);
        View center = page(vip, NewVipGiftFragment.class);
        // The growth figures 350 and 1000 come from the server's VIP info, so they are waited for.
        waitFor("vip info", () -> text(center, "tv_vip_growth_progress_growth_count_guaimao").equals("350/1000"));
        assertEquals("VIP3  当前成长值：350", text(center, "tv_vip_growth_progress_vip_count_guaimao"));
        assertEquals("V3", text(center, "tv_vip_growth_progress_current_level_guaimao"));
        assertEquals("V4", text(center, "tv_vip_growth_progress_next_level_guaimao"));

        FragmentActivity gifts = enter(home, "ll_user_center_game_gift", NewGiftActivity.class);
        page(gifts, GiftListFragment.class);
        // The broadcast switches the gift screen to the VIP info page.
        LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_vip_view");
        View info = page(gifts, VipInfoDetailFragment.class);
        waitFor("growth", () -> text(info, "tv_vip_info_list_member_grow_up_count").equals("成长值：350"));
        // The cost hint comes from the server's VIP info and is compared as exact text.
        assertEquals("您还需充值65元可升至V4", text(info, "tv_vip_info_list_next_level_need_cost_tips"));

        LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_vip_gift_list");//首页的“VIP礼包”一栏
        // The VIP gift list opens in the user center activity, which is reached through the home
        // view's context.
        FragmentActivity centerActivity = (FragmentActivity) home.getContext();
        View list = page(centerActivity, VipGiftListFragment.class);
        String lv = "lv_user_center_vip_gift_list_content_guaimao";
        waitFor("vip gifts", () -> rows(list, lv) == 2);
        // Row 0 is a claimable weekly gift and row 1 an upgrade gift that was already taken.
        View week = row(list, lv, 0), upgrade = row(list, lv, 1);
        assertEquals("VIP3每周礼包", text(week, "tv_vip_gift_list_item_view_title_guaimao"));
        assertTrue(shown(week, "tv_vip_gift_list_item_view_get_guaimao"));
        assertTrue(shown(upgrade, "iv_vip_gift_list_item_view_already_get_guaimao"));
        assertFalse(shown(upgrade, "tv_vip_gift_list_item_view_get_guaimao"));
        tap(week, "tv_vip_gift_list_item_view_get_guaimao");//没装平台APP：引导下载
        // With no platform app installed, tapping get shows the download guide dialog under its
        // tag.
        assertTrue(centerActivity.getFragmentManager().findFragmentByTag("download_guaimao_app") instanceof GuideDownloadAppDialogFragment);

        // Registers a launcher activity for the platform app's package, so an intent for that
        // package now resolves.
        ComponentName gm = new ComponentName("com.gm88.game", "com.gm88.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gm);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gm, launcher);
        tap(week, "tv_vip_gift_list_item_view_get_guaimao");
        Intent toApp = shadowOf(centerActivity).getNextStartedActivity();
        assertEquals("com.gm88.game", toApp.getComponent().getPackageName());
        // The claim now opens the platform app, carrying the page to jump to as an extra.
        assertEquals("vip_week_gift", toApp.getStringExtra("gm_jump_page"));
    }

    @Test
    public void vipCustomerEntryShowsForVip6AndOpensCustomerPage() {
        // The server reports VIP level 6 for players from here on.
        server.setVipLevel(6);
        View home = openCenter("player16");
        waitFor("entry", () -> shown(home, "ll_user_center_call_vipkf"));
        FragmentActivity kf = enter(home, "ll_user_center_call_vipkf", VipCustomerActivity.class);
        assertTrue(shown(page(kf, VipCustomerFragment.class), "ll_user_center_vip_wechat"));
    }

    static View floatRoot(Activity activity) {
        View icon = activity.getWindow().getDecorView().findViewById(id("iv_float_window_icon_guaimao"));
        // The icon's parent serves as the float window's root. Returns null when the decor view
        // holds no icon.
        return icon == null ? null : (View) icon.getParent();
    }

    @Test
    public void floatIconAfterLoginMarksNewItemsOpensCenterAndGoesOnExit() {
        loginNewPlayer("player17");
        Platform.getInstance().floatResume(game);
        // A second floatResume must not add a second icon. The count below checks that exactly one
        // decor child holds it.
        Platform.getInstance().floatResume(game);
        View icon = floatRoot(game);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        assertEquals(1, IntStream.range(0, decor.getChildCount())
                .filter(i -> decor.getChildAt(i).findViewById(id("iv_float_window_icon_guaimao")) != null).count());
        // The red dot appears once the server reports unread items.
        waitFor("red dot", () -> shown(icon, "dv_float_window_red_dot_guaimao"));
        icon.performClick();
        View home = page(launchNext(UserCenterActivity.class), Fragment.class);
        enter(home, "ll_user_center_news", NewMessageActivity.class);
        enter(home, "ll_user_center_game_gift", NewGiftActivity.class);
        // Opening the message and gift lists must mark both as seen on the server.
        waitFor("lists seen", () -> !server.requests("message.list_read").isEmpty() && !server.requests("gift.list_read").isEmpty());
        Platform.getInstance().showUserCenter(game);
        launchNext(UserCenterActivity.class);
        // Reopening the center refreshes the icon, and the dot must clear.
        waitFor("red dot cleared", () -> !shown(icon, "dv_float_window_red_dot_guaimao"));

        Platform.getInstance().exit();
        // Exiting removes the float window from the game's decor view.
        assertNull(floatRoot(game));
    }

    @Test
    public void floatIconHidesOnLogoutAndStaysHiddenUntilLogin() {
        loginNewPlayer("player18");
        Platform.getInstance().floatResume(game);
        assertTrue(floatRoot(game) != null);
        Platform.getInstance().logout();
        assertTrue(game.events.contains("logoutSuccess"));
        assertNull(floatRoot(game));
        Platform.getInstance().floatResume(game);
        // While logged out, floatResume must not bring the icon back.
        assertNull(floatRoot(game));
    }

    @Test
    public void floatIconStaysOffWhenServerDisablesIt() {
        // A refused float request keeps the icon off even after login.
        server.refuse("system.float", "未开启悬浮窗");
        loginNewPlayer("player19");
        Platform.getInstance().floatResume(game);
        assertNull(floatRoot(game));
    }
}
