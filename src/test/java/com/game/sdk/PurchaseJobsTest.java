/*
 * Robolectric tests that drive the purchase flow end to end against the fake server from
 * SdkTestBase. Most tests log in with a seeded balance, call Platform.purchase, wait for
 * PurchaseActivity and its fragments, tap views by resource name, and then check the toasts,
 * dialogs, recorded server requests, order status and game events. Each test gets its result by
 * chaining the helpers in this class, so their order of calls matters: login before purchase,
 * payScreen before tapping a channel, realNameOnTheWay right after a channel tap on an account
 * without real-name data.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.BaseActivity;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.NewBindIdSuccess;
import com.game.sdk.reconstract.ui.PayInfoFragment;
import com.game.sdk.reconstract.ui.PromotePointPayFragment;
import com.game.sdk.reconstract.ui.PurchaseActivity;
import com.game.sdk.reconstract.ui.PurchaseBindPhoneFragment;
import com.game.sdk.reconstract.ui.PurchaseCouponListFragment;
import com.game.sdk.reconstract.ui.UserActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 支付检查、支付页、优惠券、支付前绑定手机、渠道支付（不会付款）、点券支付
 */
public class PurchaseJobsTest extends SdkTestBase {
    /**
     * Set by login and used again when a test changes the balance of the same account on the
     * server.
     */
    private String uid;

    /** 服务器上已有账号（可先给余额），在首个登录界面用账号密码登录 */
    private void login(int coins, int promotePoints) {
        // Creates the account, seeds its coin and promote-point balances, and then logs in through
        // the first login screen, so every later purchase runs as this player.
        uid = server.addAccount("payer01", "123456");
        server.setBalance(uid, coins, promotePoints);
        loginExisting("payer01", "123456", uid);
    }

    /**
     * Builds a product costing the given amount of coins with fixed server, role and developer
     * info, so only the price differs between tests.
     */
    private static Purchase gem(double coins) {
        Purchase purchase = new Purchase();
        purchase.setProductName("钻石");
        purchase.setCoins(coins);
        purchase.setServerid("s1");
        purchase.setRoleid("r1");
        purchase.setDeveloperInfo("dev-1");
        return purchase;
    }

    /** 等支付界面显示出该页面 */
    private <T extends Fragment> T shown(BaseActivity activity, Class<T> cls) {
        // The fragment must be attached and have a view; otherwise later lookups by view id would
        // have nothing to search. Once waitFor passes, findFirst cannot come back empty.
        waitFor(cls.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> cls.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).map(cls::cast).findFirst().get();
    }

    private PayInfoFragment payScreen(PurchaseActivity pay) {
        PayInfoFragment info = shown(pay, PayInfoFragment.class);
        // The channel list is only usable once PurchaseManager has loaded the payment methods, so
        // this waits for the Alipay entry in that singleton before returning.
        waitFor("payment methods", () -> PurchaseManager.getInstance().getAliPayMethod() != null);
        return info;
    }

    private static View dialog() {
        // Returns the decor view of the most recently created dialog, so callers must invoke it
        // only after the dialog they want has appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** 未实名的玩家点支付渠道时先去实名，实名成功后回到支付 */
    private void realNameOnTheWay() {
        // Assumes the channel tap just started BindIdCardActivity. The steps are: fill the name
        // and ID fields, submit, and close the success fragment.
        BindIdCardActivity realName = launchNext(BindIdCardActivity.class);
        type(realName, "et_bind_id_name_gm", "张三");
        type(realName, "et_bind_id_gm", "11010519491231002X");
        tap(realName, "tv_bind_id_btn_gm");
        tap(shown(realName, NewBindIdSuccess.class).getView(), "rl_close_gm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));//实名页关闭后支付页稍后继续支付
    }

    private List<String> gameEvents(String prefix) {
        List<String> list = new ArrayList<>();
        // Keeps events whose text begins with the prefix, such as "purchaseFail 余额不足", so a test
        // can count or read the events of one kind in the order they came.
        for (String e : game.events) if (e.startsWith(prefix)) list.add(e);
        return list;
    }

    @Test
    public void purchaseChecksStopWithMessageAndOpenNothing() {
        game = startGame();
        // No login happens here, so the first purchase must be stopped by the login check.
        launchNext(UserActivity.class);
        Platform.getInstance().purchase(gem(6));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        PurchaseCallback callback = new PurchaseCallback() {
            public void onSuccess(String orderId, Purchase purchase) {
            }

            public void onFail(String msg) {
            }

            public void onCancel(String msg) {
            }
        };
        // Each check only runs once the ones before it pass, so the callback is removed here to
        // reach the callback check, and installed again below to reach the product-name check.
        Platform.getInstance().setPurchaseCallback(null);
        Platform.getInstance().purchase(gem(6));
        assertEquals("请先设置PurchaseCallback", ShadowToast.getTextOfLatestToast());

        Platform.getInstance().setPurchaseCallback(callback);
        Purchase unnamed = gem(6);
        unnamed.setProductName("");
        Platform.getInstance().purchase(unnamed);
        assertEquals("请调用purchase.setProductName()方法设置商品名称", ShadowToast.getTextOfLatestToast());
        // Drains every activity start recorded by the shadow application, so any screen the checks
        // might have opened would surface here.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull("no screen opens", i.getComponent());//权限请求不是支付界面
        }
    }

    @Test
    public void payScreenShowsProductPriceAndChannelsAndCloseCancels() {
        login(0, 0);
        List<String> results = new ArrayList<>();
        // Passing the callback directly lets the test record exactly which outcome fires; the
        // close button must produce a single cancel and no success or fail.
        Platform.getInstance().purchase(game, gem(3), new PurchaseCallback() {
            public void onSuccess(String orderId, Purchase purchase) {
                results.add("success");
            }

            public void onFail(String msg) {
                results.add("fail " + msg);
            }

            public void onCancel(String msg) {
                results.add("cancel " + msg);
            }
        });
        PurchaseActivity pay = launchNext(PurchaseActivity.class);
        View info = payScreen(pay).getView();
        assertEquals("钻石", text(info, "tv_pay_info_product_name_guaimao"));
        assertEquals("3.0", text(info, "tv_pay_info_product_price_guaimao"));//3元的商品用不了满6元的券
        assertEquals(View.VISIBLE, info.findViewById(Config.getIdByName("piv_pay_info_channel_item_alipay_guaimao")).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(Config.getIdByName("piv_pay_info_channel_item_wechat_guaimao")).getVisibility());
        assertEquals("余额不足", text(info.findViewById(Config.getIdByName("piv_pay_info_channel_item_coin_guaimao")), "tv_pay_info_channel_item_coin_tips"));
        // Polled rather than asserted, because the sandbox channel's visibility may change after
        // the screen first shows.
        waitFor("no sandbox pay for a player", () ->
                info.findViewById(Config.getIdByName("piv_pay_info_channel_item_sandboxPay_guaimao")).getVisibility() == View.GONE);

        tap(info, "rl_close_gm");
        assertEquals("[cancel 支付已取消]", results.toString());
        assertTrue(pay.isFinishing());
        // Closing the screen reports only through the callback, so no purchase event reaches the
        // game listener.
        assertTrue(gameEvents("purchase").isEmpty());
    }

    @Test
    public void chosenCouponLowersThePricePaidInCoins() {
        // Seeds 30 coins, which matches the 30-coin product exactly, so coin payment is possible
        // at any coupon choice.
        login(30, 0);
        Platform.getInstance().purchase(gem(30));
        PurchaseActivity pay = launchNext(PurchaseActivity.class);
        View info = payScreen(pay).getView();
        // For example, with a 5-off coupon chosen automatically, 30 becomes 25.0 and the savings
        // line shows 5.0.
        waitFor("coupons", () -> "25.0".equals(text(info, "tv_pay_info_product_price_guaimao")));//自动选抵扣最多的券
        assertEquals("已优惠5.0元", text(info, "tv_pay_info_save_cost_guaimao"));

        tap(info, "ll_pay_info_save_cost_guaimao");
        ListView list = (ListView) shown(pay, PurchaseCouponListFragment.class).getView()
                .findViewById(Config.getIdByName("lv_coupon_select_list_guaimao"));
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());//两张券和"不使用优惠券"
        assertEquals("满6元减1元", text(list.getChildAt(0), "tv_adapter_item_coupon_item_name"));
        // Picking the first coupon (1 off) and confirming brings the price back to 30 - 1 = 29.0.
        tap(list.getChildAt(0), "rl_adapter_item_coupon_item_main_container");
        tap(pay, "tv_coupon_select_list_confirm_guaimao");
        waitFor("back to pay screen", () -> "29.0".equals(text(info, "tv_pay_info_product_price_guaimao")));
        assertEquals("已优惠1.0元", text(info, "tv_pay_info_save_cost_guaimao"));

        tap(info, "piv_pay_info_channel_item_coin_guaimao");
        realNameOnTheWay();
        tap(dialog(), "tv_purchase_confirm_dialog_confirm");
        waitFor("paid", () -> !gameEvents("purchaseSuccess").isEmpty());
        // The pay request must carry the coupon chosen by hand, and the first order gets id "1".
        assertEquals("1", server.requests("order.pay").get(0).get("pay_coupon_id"));
        assertEquals("paid", server.orderStatus("1"));
        // The success dialog appears only after a delay, so the looper is advanced before the
        // balance is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("猫币余额：1", text(dialog(), "tv_purchase_success_dialog_balance"));//30-29
    }

    @Test
    public void bindPhoneBeforePayingThenBackToPayScreen() {
        // Bind type 1 makes the purchase open the bind-phone fragment instead of the pay screen.
        server.setBindType(1);
        login(0, 0);
        Platform.getInstance().purchase(gem(6));
        PurchaseActivity pay = launchNext(PurchaseActivity.class);
        View bind = shown(pay, PurchaseBindPhoneFragment.class).getView();
        type(pay, "et_purchase_bind_phone_gm", "13912345678");
        tap(bind, "cdb_purchase_bind_phone_verify_code_send_button");
        waitFor("code sent", () -> server.lastCode("13912345678") != null);
        String code = server.lastCode("13912345678");
        // Always types a code different from the one sent, so this first confirm must fail with
        // the wrong-code toast.
        type(pay, "et_purchase_bind_phone_verify_code_gm", code.equals("000000") ? "111111" : "000000");
        tap(bind, "tv_purchase_bind_phone_confirm_button_gm");
        waitToast("验证码错误");

        type(pay, "et_purchase_bind_phone_verify_code_gm", code);
        tap(bind, "tv_purchase_bind_phone_confirm_button_gm");
        // Binding succeeded once a result dialog is showing; its confirm button then returns to
        // the pay screen.
        waitFor("bound", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("继续支付", text(dialog(), "tv_bind_phone_result_dialog_confirm"));
        tap(dialog(), "tv_bind_phone_result_dialog_confirm");
        assertEquals("钻石", text(payScreen(pay).getView(), "tv_pay_info_product_name_guaimao"));
        // Reads the second request recorded for user.bind_phone, the one that carries the phone
        // number.
        assertEquals("13912345678", server.requests("user.bind_phone").get(1).get("phone"));
    }

    @Test
    public void channelPaymentsCreateOrdersThatStayUnpaid() {
        login(0, 0);
        Platform.getInstance().purchase(gem(6));
        PurchaseActivity pay = launchNext(PurchaseActivity.class);
        // Clicking a channel first needs real-name verification; the Alipay order is created but
        // reported as failed, so it stays unpaid.
        tap(payScreen(pay).getView(), "piv_pay_info_channel_item_alipay_guaimao");
        realNameOnTheWay();//未实名不能支付
        waitFor("alipay answer", () -> !gameEvents("purchaseFail").isEmpty());
        assertEquals("official_alipay", server.requests("order.create").get(0).get("payment_code"));
        // The order carries coupon id "1" even though no money moves.
        assertEquals("1", server.requests("order.create").get(0).get("pay_coupon_id"));
        assertEquals("unpaid", server.orderStatus("1"));
        assertTrue(pay.isFinishing());

        Platform.getInstance().purchase(gem(6));
        pay = launchNext(PurchaseActivity.class);
        tap(payScreen(pay).getView(), "piv_pay_info_channel_item_wechat_guaimao");
        // The WeChat channel makes a second order; its failure is the second purchaseFail event.
        waitFor("ipaynow answer", () -> gameEvents("purchaseFail").size() > 1);
        assertEquals("13", server.requests("order.create").get(1).get("payChannelType"));//微信走现在支付
        assertEquals("purchaseFail 支付取消", gameEvents("purchaseFail").get(1));
        // Idling longer shows that no further fail event comes from a repeated launch of the
        // payment plugin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, gameEvents("purchaseFail").size());//支付插件只拉起一次
        assertEquals("unpaid", server.orderStatus("2"));
        assertTrue(gameEvents("purchaseSuccess").isEmpty());
    }

    @Test
    public void promotePointsPayOnlyWithBalance() {
        // One promote point cannot cover the 6-point product, so the first attempt must be
        // refused.
        login(0, 1);
        Platform.getInstance().purchase(gem(6));
        PurchaseActivity pay = launchNext(PurchaseActivity.class);
        View page = shown(pay, PromotePointPayFragment.class).getView();
        assertEquals("1", text(page, "tv_point_pay_fragment_balance_guaimao"));
        tap(page, "tv_point_pay_fragment_pay_guaimao");
        tap(dialog(), "tv_purchase_confirm_dialog_confirm");
        waitFor("refused", () -> !gameEvents("purchaseFail").isEmpty());
        assertEquals("purchaseFail 余额不足", gameEvents("purchaseFail").get(0));
        assertTrue(ShadowToast.showedToast("余额不足"));

        // Raising the balance to 10 lets the same page pay; afterwards 10 - 6 = 4 points remain,
        // which the success dialog shows.
        server.setBalance(uid, 0, 10);
        tap(page, "tv_point_pay_fragment_pay_guaimao");
        tap(dialog(), "tv_purchase_confirm_dialog_confirm");
        waitFor("paid", () -> !gameEvents("purchaseSuccess").isEmpty());
        assertEquals("purchaseSuccess 1", gameEvents("purchaseSuccess").get(0));
        assertEquals("paid", server.orderStatus("1"));
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && "点券余额：4".equals(text(dialog(), "tv_purchase_success_dialog_balance")));
        assertEquals("成功购买钻石", text(dialog(), "tv_purchase_success_dialog_product_name"));
        // Confirming the success dialog closes the purchase screen.
        tap(dialog(), "tv_purchase_success_dialog_confirm");
        assertTrue(pay.isFinishing());
    }
}
