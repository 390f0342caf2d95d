/*
 * Runs in-app purchases for the SDK. Each start method stores the caller's callback and purchase,
 * then posts an order.create request. The server reply then opens Alipay natively, opens a WeChat
 * H5 page, starts the ipaynow plugin or, for sandbox, reports success at once. Coin and
 * promote-point payments instead post order.pay or order.pay_by_promote_coins and settle from that
 * single reply. The singleton keeps the current order id, order sn, purchase and third-party
 * callback in fields, so each new flow overwrites the state of the previous one. Results come back
 * through mHandler for Alipay or onIpaynowTransResult for ipaynow, and are forwarded to the SDK
 * purchase callback.
 */
package com.game.sdk.reconstract.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.WeChatPayManager;
import com.game.sdk.reconstract.model.AliOrderEntity;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.OrderParamsEntity;
import com.game.sdk.reconstract.model.OrderResultEntity;
import com.game.sdk.reconstract.model.PaymentMethodEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.WeChatOrderResultEntity;
import com.game.sdk.reconstract.pay.AliPayNative;
import com.game.sdk.reconstract.pay.PayResult;
import com.game.sdk.reconstract.pay.WeChatPayWeb;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmutils.SDKLog;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ReceivePayResult so that GetMessage can register this manager as the ipaynow plugin's
 * result receiver; the plugin then calls onIpaynowTransResult when a payment ends.
 */
public class PurchaseManager implements ReceivePayResult {
    /**
     * Created on the first getInstance call and reused afterwards, so every flow reads and writes
     * the same order fields.
     */
    private static PurchaseManager instance;

    private String orderId;//服务器创建订单返回的订单id
    private String orderSn;//服务器创建订单返回的订单sn
    /**
     * Purchase of the latest flow. Result handlers and paySuccessAndNotify read it later, so a
     * start method or payment method must set it before its request finishes.
     */
    private Purchase purchase;

    /**
     * Filled in createIpaynowOrder's success callback and read by GetMessage.doInBackground, so a
     * newer ipaynow order replaces the text before the task reads it.
     */
    private StringBuilder requestMessage;
    /**
     * Channel order string from the Alipay order reply, handed unchanged to AliPayNative.doPay.
     */
    private String orderInfo;

    /**
     * These three values are filled by getPayMethod from the order.payment_method reply and
     * exposed through the getters and setters below.
     */
    private String WeChatUrl;
    private String AliPayMethod;
    private String WechatPayMenthod;

    public String getWeChatUrl() {
        return WeChatUrl;
    }

    public void setWeChatUrl(String weChatUrl) {
        WeChatUrl = weChatUrl;
    }

    public String getAliPayMethod() {
        return AliPayMethod;
    }

    public void setAliPayMethod(String aliPayMethod) {
        AliPayMethod = aliPayMethod;
    }

    public String getWechatPayMenthod() {
        return WechatPayMenthod;
    }

    public void setWechatPayMenthod(String wechatPayMenthod) {
        WechatPayMenthod = wechatPayMenthod;
    }


    //sdk支付的类型
    private String payType;

    private static final String TAG = PurchaseManager.class.getName();

    /**
     * Lazily creates the single instance on first call and returns that same object on every later
     * call.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            return instance = new PurchaseManager();
        } else {
            return instance;
        }
    }

    private PurchaseManager() {

    }

    /**
     * Asks the server which payment routes Alipay and WeChat should use for this game and promote
     * value. The token is read without a login check, so a user must already exist in UserModel.
     */
    public static void getPayMethod(final HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.payment_method");
        params.put("promote", Config.getPromote());
        params.put("game_id", Config.getGameId());
        params.put("token", UserModel.getInstance().getUser().getToken());
        HttpProxy.post(params, PaymentMethodEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                //记下支付宝、微信走的支付方式和微信H5的Referer
                PaymentMethodEntity entity = (PaymentMethodEntity) data;
                // The three routes are stored on the singleton before callback.onSuccess runs, so
                // code inside that callback can already read them through the getters.
                getInstance().setAliPayMethod(entity.alipay_method);
                getInstance().setWechatPayMenthod(entity.wechat_method);
                getInstance().setWeChatUrl(entity.wechat_url);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

    /**
     * 第三方支付通道的接口回调
     */
    private ThirdPayCallback thirdPayCallback;

    /**
     * The callback and purchase are stored before the request because the asynchronous success and
     * failure handlers, and later mHandler, read them from these fields rather than from
     * parameters.
     */
    public void startAlipay(Purchase purchase, String coupon_id, ThirdPayCallback callback) {
        thirdPayCallback = callback;
        this.purchase = purchase;
        // payType is set on the singleton and cleared to an empty string once the server has
        // created the order.
        getInstance().payType = "official_alipay";
        createAliOrder(purchase, coupon_id);
    }

    /**
     * Channel "12" goes to the server as payChannelType and is also mapped by getPayType to
     * "alipay" for the order statistics.
     */
    public void startIpaynowAlipay(Purchase purchase, String coupon_id, ThirdPayCallback callback) {
        thirdPayCallback = callback;
        this.purchase = purchase;
        createIpaynowOrder(purchase, coupon_id, "12");
    }

    /**
     * Same pattern as startAlipay, but the order reply leads to a WeChat H5 page instead of the
     * native Alipay call.
     */
    public void startWeChatPay(Purchase purchase, String coupon_id, ThirdPayCallback callback) {
        thirdPayCallback = callback;
        this.purchase = purchase;
        getInstance().payType = "official_weixin";
        createWechatOrder(purchase, coupon_id);
    }

    /**
     * Channel "13" maps to "weixinpay" in getPayType; the payment itself still goes through the
     * ipaynow plugin.
     */
    public void startIpaynowWeChatPay(Purchase purchase, String coupon_id, ThirdPayCallback callback) {
        thirdPayCallback = callback;
        this.purchase = purchase;
        createIpaynowOrder(purchase, coupon_id, "13");
    }

    /**
     * Sandbox orders launch no payment app: createSandboxOrder reports success to the callback as
     * soon as the server creates the order.
     */
    public void startSandboxPay(Purchase purchase, String coupon_id, ThirdPayCallback callback) {
        thirdPayCallback = callback;
        this.purchase = purchase;
        createSandboxOrder(purchase, coupon_id);
    }

    /**
     * 创建订单
     *
     * @param purchase
     * @param couponId 使用的couponId
     */
    public void createAliOrder(final Purchase purchase, String couponId) {
        // Builds the shared order.create parameters: account token, coin amount, game, server,
        // role, item, developer info, coupon and device identifiers; payment_code selects the
        // official Alipay route.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        // A user who is not logged in sends an empty token instead of failing here, and the server
        // decides whether to accept it.
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        // A null or empty coupon id is sent as "0", so the parameter is always present.
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        params.put("payment_code", "official_alipay");
        // The tracking device id is added only when it is non-null and not the literal "unknown";
        // otherwise the key is left out of the map.
        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId()); //有数设备id
        }

        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), "android_id"));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);
        GlobalUtil.testParams(params);
        HttpProxy.post(params, AliOrderEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "onSuccess");
                super.onSuccess(data);
                // The reply carries the channel order info used to start Alipay, plus the server
                // order id and sn that the later result handling and statistics reuse.
                AliOrderEntity entity = (AliOrderEntity) data;
                //获取订单号
                orderInfo = entity.channel_order_info;
                orderId = entity.order_id;
                orderSn = entity.order_sn;
                getInstance().payType = "";
                // mHandler is passed in so the Alipay outcome comes back as a message. Only
                // messages whose what equals SDK_PAY_FLAG are acted on there.
                AliPayNative.getInstance().doPay(orderInfo, mHandler);

                //有数统计,创建订单
                PluginDataUtils.getInstance().createOrder("alipay",  (float) purchase.getCoins(), purchase.getProductName());
                // The order sn and coin amount are recorded with currency CNY; the coin count is
                // cast to float for both statistics calls.
                Tracking.setOrder(orderSn, "CNY", (float) purchase.getCoins());
                //thinking 创建订单
                Thinking.trackPayOrder(orderSn, purchase.getCoins(), purchase.getRoleid(), purchase.getServerid());

            }

            @Override
            public void onFail(String msg) {
                // On failure a toast is shown and only thirdPayCallback is told. The SDK purchase
                // callback is not notified on this path.
                super.onFail(msg);
                ULogUtil.d(TAG, "onFail" + msg);
                GlobalUtil.shortToast(msg);
                thirdPayCallback.payFailed(msg);

            }
        });
    }

    /**
     * 创建ipaynow订单
     *
     * @param purchase
     * @param couponId
     * @param payChannelType
     */
    public void createIpaynowOrder(final Purchase purchase, String couponId, final String payChannelType) {
        // Same order.create request as the official routes, but with ipaynow_version and
        // payChannelType instead of payment_code. The reply holds signed parameters for the
        // ipaynow plugin rather than a ready payment string.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("ipaynow_version", "1.0.3");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        params.put("payChannelType", payChannelType);
        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId()); //有数设备id
        }
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), "android_id"));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);
        GlobalUtil.testParams(params);
        HttpProxy.post(params, OrderResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                OrderResultEntity entity = (OrderResultEntity) data;
                // The signed fields are joined as key=value pairs separated by "&" in this fixed
                // order, with no trailing separator. For example appId A and sign type S give
                // "appId=A&mhtOrderNo=...&mhtSignType=S". Each value is appended as returned,
                // without encoding.
                OrderParamsEntity paramsEntity = entity.channel_order_info.params;
                // A fresh builder is created for each order, so text from an earlier ipaynow order
                // never leaks into this one.
                requestMessage = new StringBuilder();
                requestMessage.append("appId=").append(paramsEntity.appId).append("&");
                requestMessage.append("mhtOrderNo=").append(paramsEntity.mhtOrderNo).append("&");
                requestMessage.append("mhtOrderName=").append(paramsEntity.mhtOrderName).append("&");
                requestMessage.append("mhtOrderType=").append(paramsEntity.mhtOrderType).append("&");
                requestMessage.append("mhtCurrencyType=").append(paramsEntity.mhtCurrencyType).append("&");
                requestMessage.append("mhtOrderAmt=").append(String.valueOf(paramsEntity.mhtOrderAmt)).append("&");
                requestMessage.append("mhtOrderDetail=").append(paramsEntity.mhtOrderDetail).append("&");
                requestMessage.append("funcode=").append(paramsEntity.funcode).append("&");
                requestMessage.append("deviceType=").append(paramsEntity.deviceType).append("&");
                requestMessage.append("version=").append(paramsEntity.version).append("&");
                requestMessage.append("mhtOrderStartTime=").append(paramsEntity.mhtOrderStartTime).append("&");
                requestMessage.append("notifyUrl=").append(paramsEntity.notifyUrl).append("&");
                requestMessage.append("mhtCharset=").append(paramsEntity.mhtCharset).append("&");
                requestMessage.append("payChannelType=").append(paramsEntity.payChannelType).append("&");
                requestMessage.append("mhtSignature=").append(paramsEntity.mhtSignature).append("&");
                requestMessage.append("mhtSignType=").append(paramsEntity.mhtSignType);
                //获取的订单号
                orderId = entity.order_id;
                orderSn = entity.order_sn;
                //拉起支付前,进行的操作,完成后拉起相关的支付插件
                GetMessage gm = new GetMessage();
                gm.execute();

                //有数统计,创建订单
                PluginDataUtils.getInstance().createOrder(getPayType(payChannelType),  (float) purchase.getCoins(), purchase.getProductName());
                Tracking.setOrder(orderSn, "CNY",  (float) purchase.getCoins());
                //thinking 创建订单
                Thinking.trackPayOrder(orderSn, purchase.getCoins(), purchase.getRoleid(), purchase.getServerid());

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
                // As with the other routes, failure here reaches only thirdPayCallback plus a
                // toast, not the SDK purchase callback.
                thirdPayCallback.payFailed(msg);
            }
        });
    }

    public void createWechatOrder(final Purchase purchase, String couponId) {
        // WeChat order request. Compared with the Alipay request it uses payment_code
        // official_weixin and also sends outputType.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        params.put("payment_code", "official_weixin");

        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId()); //有数设备id
        }
        params.put("outputType", "5");
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), "android_id"));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);
        GlobalUtil.testParams(params);
        HttpProxy.post(params, WeChatOrderResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                ULogUtil.d(TAG, "onSuccess");
                super.onSuccess(data);
                WeChatOrderResultEntity entity = (WeChatOrderResultEntity) data;
                orderId = entity.order_id;
                orderSn = entity.order_sn;
                // channel_order_info carries the mweb URL that WeChatPayWeb opens to continue the
                // payment in a web page.
                WeChatOrderResultEntity.WeChatBean wb = entity.channel_order_info;

                ULogUtil.d(TAG, "url=" + wb.getMweb_url());
                ULogUtil.d(TAG, "orderSn=" + orderSn);
                ULogUtil.d(TAG, "payType=" + getInstance().payType);
                // payType is logged before it is cleared, so the log shows the value set by
                // startWeChatPay.
                getInstance().payType = "";
                WeChatPayWeb.getInstance().doPay(wb.getMweb_url());

                //有数统计,创建订单
                PluginDataUtils.getInstance().createOrder("weixinpay",  (float) purchase.getCoins(), purchase.getProductName());
                Tracking.setOrder(orderSn, "CNY",  (float) purchase.getCoins());
                //thinking 创建订单
                Thinking.trackPayOrder(orderSn, purchase.getCoins(), purchase.getRoleid(), purchase.getServerid());

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "onFail" + msg);
                GlobalUtil.shortToast(msg);
                thirdPayCallback.payFailed(msg);

            }
        });
    }
    public void createSandboxOrder(final Purchase purchase, String couponId) {
        // Sandbox order request with payment_code "sandbox". Its reply is read through
        // AliOrderEntity only for order_id and order_sn.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        params.put("payment_code", "sandbox");

        if (Tracking.getDeviceId() != null && !"unknown".equals(Tracking.getDeviceId())) {
            params.put("rydeviceid", Tracking.getDeviceId()); //有数设备id
        }
        params.put("imei", GlobalUtil.getIMEI(Platform.getInstance().getContext()));
        params.put("androidid", Settings.Secure.getString(Platform.getInstance().getContext().getContentResolver(), "android_id"));
        params.put("mac", GlobalUtil.getMacFromHardware());
        params.put("devicetype", Build.BRAND);
        GlobalUtil.testParams(params);
        HttpProxy.post(params, AliOrderEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                SDKLog.d(TAG," sandboxpay onSuccess:"+data);
                super.onSuccess(data);
                orderId = ((AliOrderEntity) data).order_id;
                orderSn = ((AliOrderEntity) data).order_sn;
                // Success is reported right after the order is created and before the order
                // tracking call; PluginDataUtils and Tracking are not called on this route.
                thirdPayCallback.paySuccess(orderId,purchase);
                Thinking.trackPayOrder(((AliOrderEntity) data).order_sn, purchase.getCoins(), purchase.getRoleid(), purchase.getServerid());
            }
            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                ULogUtil.d(TAG, "onFail" + msg);
                GlobalUtil.shortToast(msg);
                thirdPayCallback.payFailed(msg);
            }
        });
    }

    /**
     * Per-flow listener supplied to the start methods. paySuccess receives the server order id and
     * the purchase stored when the flow began.
     */
    public interface ThirdPayCallback {
        void paySuccess(String orderId, Purchase purchase);

        void payFailed(String msg);

        void payCancel(String msg);
    }

    /**
     * 在后台任务完成后拉起ipaynow支付
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {
        /**
         * doInBackground only snapshots the builder's text on a worker thread. The plugin call
         * happens in onPostExecute, which AsyncTask runs on the main thread.
         */
        @Override
        protected String doInBackground(String... strings) {
            return requestMessage.toString();
        }

        /**
         * The manager is registered as result receiver before pay is called, so the plugin's
         * outcome lands in onIpaynowTransResult. PurchasePresenter.mIpaynowPlugin must already be
         * set up.
         */
        @Override
        protected void onPostExecute(String requestMessage) {
            //商户发送交易请求,拉起支付
            PurchasePresenter.mIpaynowPlugin.setCallResultReceiver(PurchaseManager.this).pay(requestMessage);
        }
    }

    /**
     * Message what-code that mHandler treats as an Alipay result; any other code is ignored.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝的支付回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // msg.obj must be the Map<String, String> produced by the Alipay call, because PayResult
        // is built from it with an unchecked cast.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the exact status "9000" counts as success. Any other value, including
                    // null, takes the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (WeChatPayManager.getWeChatPayListener() != null) {
                            // The WeChat pay listener, when one is registered, is closed in both
                            // branches before the result is passed on.
                            WeChatPayManager.getWeChatPayListener().onClosed();
                        }
                        // Uses the orderId and purchase stored by startAlipay and createAliOrder.
                        // thirdPayCallback is not called on this Alipay path, unlike the ipaynow
                        // path.
                        paySuccessAndNotify();
                        ULogUtil.d(TAG, "支付成功");
                        PluginDataUtils.getInstance().paySucc("alipay",  (float) purchase.getCoins(), purchase.getProductName());

                    } else {
                        //其他状态值则为支付失败
                        if (WeChatPayManager.getWeChatPayListener() != null) {
                            WeChatPayManager.getWeChatPayListener().onClosed();
                        }
                        // The synchronous result text is passed as the failure message to the SDK
                        // purchase callback.
                        payFailAndNotify(resultInfo);
                        ULogUtil.d(TAG, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Maps an ipaynow channel code to a statistics label: "11" becomes "unionpay", "12" becomes
     * "alipay" and "13" becomes "weixinpay". Any other code, for example "99", also falls back to
     * "alipay".
     */
    private String getPayType(String payChannelType){
        switch (payChannelType){
            case "11":
                return "unionpay";
            case "12":
                return "alipay";
            case "13":
                return "weixinpay";
           default:
               return "alipay";
        }
    }


    //促销点支付接口
    public void promotePointPay(Purchase purchase, final HttpRequestCallback callback) {
        // Promote-point payment is settled in one server call with no third-party app. Unlike
        // order.create it sends "serverid" and no coupon.
        this.purchase = purchase;
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.pay_by_promote_coins");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("serverid", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("game_id", Config.getGameId());
        HttpProxy.post(params, PromotePointPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The caller's callback runs first, then orderId is updated and the SDK purchase
                // callback is notified. Code in the caller's callback therefore still sees the
                // previous orderId.
                callback.onSuccess(data);
                if (data != null) {
                    // A null or empty order_id is stored as "". If data itself is null, orderId
                    // keeps the value from an earlier flow.
                    orderId = TextUtils.isEmpty(((PromotePointPayResultEntity) data).order_id) ? "" : ((PromotePointPayResultEntity) data).order_id;
                }
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
                // Failure is reported twice, to the caller's callback and to the SDK purchase
                // callback, with the same message.
                payFailAndNotify(msg);
            }
        });
    }

    //猫币支付接口
    public void coinPay(Purchase purchase, String couponId, final HttpRequestCallback callback) {

        // A null purchase stops here with only a toast; the callback is never invoked and no
        // request is sent.
        if (purchase == null) {
            GlobalUtil.shortToast("支付信息非法~");
            return;
        }
        this.purchase = purchase;
        // These debug lines read the current user's coins, so a logged-in user is expected before
        // coinPay is called.
        ULogUtil.d(TAG, "[支付前的猫币  :]" + UserModel.getInstance().getUser().getCoins());
        ULogUtil.d(TAG, "[支付了多少猫币  :]" + purchase.getCoins());
        ULogUtil.d(TAG, "[支付前的purchase.getDeveloperInfo()  :]" + purchase.getDeveloperInfo());
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.pay");
        params.put("token", UserModel.getInstance().isLogin() ? UserModel.getInstance().getUser().getToken() : "");
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("serverid", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId) ? "0" : couponId);
        // Coin payment uses action order.pay. Unlike the promote-point call it does forward the
        // coupon id, with empty coupons sent as "0".
        HttpProxy.post(params, CoinPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
                if (data != null) {
                    // Same rule as the promote-point path: an empty or null order_id becomes "",
                    // and the field is left untouched when data is null.
                    orderId = TextUtils.isEmpty(((CoinPayResultEntity) data).order_id) ? "" : ((CoinPayResultEntity) data).order_id;
                }
                ULogUtil.d(TAG, "[coinPay ... succ]");
                // Logs the coin balance the server reports after payment next to the in-memory
                // balance, so the two can be compared.
                ULogUtil.d(TAG, "[支付成功后的猫币  (服务器返回):]" + ((CoinPayResultEntity) data).coins);
                ULogUtil.d(TAG, "[支付成功后的猫币  (内存中):]" + UserModel.getInstance().getUser().getCoins());
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
                ULogUtil.d(TAG, "[支付失败后的猫币  :]" + UserModel.getInstance().getUser().getCoins());
                ULogUtil.d(TAG, "[coinPay ... onFail]");
                payFailAndNotify(msg);
            }
        });
    }

    /**
     * ipaynow充值结果的回调
     */
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {


        // respCode alone decides the outcome: "00", compared ignoring case, is success and
        // anything else is failure.
        String respCode = responseParams.respCode;//doPay后获取到的支付结果
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;


        Log.i("PurchaseModel", "respCode : " + respCode);
        Log.i("PurchaseModel", "errorCode : " + errorCode);
        Log.i("PurchaseModel", "errorMsg : " + errorMsg);
        if ("00".equalsIgnoreCase(respCode)) {
            // Both the flow callback and the SDK purchase callback are skipped when no
            // ThirdPayCallback was stored, so a result arriving without a started flow is only
            // logged.
            if (thirdPayCallback != null) {
                thirdPayCallback.paySuccess(orderId, purchase);
                paySuccessAndNotify();

            }

        } else {
            if (thirdPayCallback != null) {
                // The flow callback gets a combined text such as "errorCode:E,errorMsg:M", while
                // the SDK purchase callback receives only the respMsg part.
                thirdPayCallback.payFailed("errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                payFailAndNotify(errorMsg);
            }
        }
    }

    /**
     * 通知sdk支付成功结果
     */
    private void paySuccessAndNotify() {
        //通知sdk充值成功
        CallbackManager.getPurchaseCallback().onSuccess(orderId, purchase);
        //thinking 支付成功
        Thinking.trackPayOrderSuccess(getInstance().orderSn, purchase.getCoins());
    }

    /**
     * 通知sdk支付失败结果
     */
    private void payFailAndNotify(String msg) {
        //通知sdk充值失败
        CallbackManager.getPurchaseCallback().onFail(msg);
    }

    /**
     * 获取绑定手机的信息
     *
     * @param callback
     */
    public void getBindPhoneInfo(final HttpRequestCallback callback) {
        // Requests bind-phone information with only the action and game id, with no token, and
        // relays the server's success or failure to the caller unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user.bindinfo");
        params.put("game_id", Config.getGameId());
        HttpProxy.post(params, BindPhoneInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);

            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                callback.onFail(msg);
            }
        });
    }

}
