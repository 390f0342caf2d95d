/*
 * Shows the payment screen for the purchase held by ConfigManager, lets the user pick a pay
 * channel and a coupon, and hands the payment to NewPurchasePresenter. onCreate wires the dialog
 * and WeChat listeners, onCreateView binds the views, and onViewCreated fills name and price, then
 * asks the presenter for user info and the coupon list. Coupon results and broadcasts update
 * defaultCoupon, which feeds calculatePrice, the price label, the coin item and getCouponId. A
 * channel click stores selectType, passes the real-name check in checkIdCard, then goToPay sets
 * cur_pay_type and starts that channel; coin pay first checks the balance and asks for
 * confirmation.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.DialogGeneralButtonClickListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.WeChatPayListener;
import com.game.sdk.reconstract.listeners.WeChatPayManager;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.PurchaseManager;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.NewPurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.PayChannelItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for the channel, coupon and close rows, and as button listener for the
 * low-balance tips dialog.
 */
public class PayInfoFragment extends PurchaseBaseFragment implements View.OnClickListener, DialogGeneralButtonClickListener {

	private TextView productName_TV; //商品名称
	private TextView price_TV; //商品价格
	private TextView coupon_TV; //优惠券
	private PayChannelItemView alipay_PIV; //支付宝
	private PayChannelItemView wechat_PIV; //微信
	private PayChannelItemView coin_PIV; //余额
	private PayChannelItemView sandbox_PTV; //沙盒支付

	private RelativeLayout saveCost_LL; //选择优惠券
	private RelativeLayout close_RL;

	private NewPurchasePresenter newPurchasePresenter;
	/**
	 * Replaced on each coupon-list result; its size decides whether the coupon row shows, and it
	 * is handed to the coupon list fragment as a Serializable.
	 */
	private List<CouponItemEntity> matchConditionCoupons = new ArrayList<>();
	/**
	 * The coupon actually applied to the price and reported by getCouponId; null means no
	 * deduction.
	 */
	private CouponItemEntity defaultCoupon;
	/**
	 * Last coupon chosen from the coupon list broadcast, or the default from the coupon-list
	 * result; null there means the user picked none.
	 */
	private CouponItemEntity hasSelectCoupon;

	private WeChatPayListener paylistener;

	//0 -- sandbox
	//1 -- alipay
	//2 -- wechat
	//3 -- coinpay
	private int cur_pay_type = -1;
	/**
	 * Channel of the last click, using the same codes as cur_pay_type, kept so goToPay can be
	 * retried after the bind-close broadcast; starts as 1 (Alipay).
	 */
	private int selectType = 1;

	private static final String TAG = PayInfoFragment.class.getName();

	private boolean isShowBehind = true;
	private int gotopay = 0;
	private HashMap<String, String> map = new HashMap<>();

	/**
	 * Given to the coin confirm dialog; confirming dispatches on cur_pay_type and does nothing
	 * while it is still -1.
	 */
	private PurchaseConfirmDialogFragment.PurchaseDialogListener listener ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// purchase is the inherited field read by getPurchase, getCoins, calculatePrice and the
		// dialogs; onViewCreated and calculatePrice allow it to be null.
		purchase = ConfigManager.getInstance().getmPurchase();
		newPurchasePresenter = new NewPurchasePresenter(this);

		listener = new PurchaseConfirmDialogFragment.PurchaseDialogListener() {
			@Override
			public void onConfirm() {
				switch (cur_pay_type){
					case 0: //sandboxPay
						newPurchasePresenter.doPayBySandbox();
						break;
					case 1: //alipay
						newPurchasePresenter.doPayByAlipay();
						break;
					case 2: //wechat
						newPurchasePresenter.doPayByWechat();
						break;
					case 3: //coinPay
						newPurchasePresenter.doPayByCoin();
						break;
				}
			}
			@Override
			public void onCancel() {
			}
		};

		paylistener = new WeChatPayListener(){
			@Override
			public void onClosed() {
				finishActivity();
			}
		};
		// Registered statically with WeChatPayManager, so closing the WeChat pay flow finishes the
		// hosting activity.
		WeChatPayManager.setWeChatPayListener(paylistener);

		// Declared further down; confirming the success dialog finishes the activity.
		successDialogListener = new PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener() {
			@Override
			public void onSuccessConfirm() {
				finishActivity();
			}
		};
	}


	//跳转到绑定手机号码页面
	private void showBindPhoneFragment(){
		PurchaseBindPhoneFragment bindPhoneFragment = PurchaseBindPhoneFragment.getFragmentByName(baseActivity, PurchaseBindPhoneFragment.class);
		redirectFragment(bindPhoneFragment);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Layout and view ids are looked up by resource name rather than R constants.
		View view = inflater.inflate(getLayoutByName("fragment_pay_info_guaimao"), null, false);

		productName_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_name_guaimao"));
		price_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_product_price_guaimao"));
		coupon_TV = (TextView) view.findViewById(getIdByName("tv_pay_info_save_cost_guaimao"));
		saveCost_LL = (RelativeLayout) view.findViewById(getIdByName("ll_pay_info_save_cost_guaimao"));
		alipay_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_alipay_guaimao"));
		wechat_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_wechat_guaimao"));
		coin_PIV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_coin_guaimao"));
		sandbox_PTV = (PayChannelItemView) view.findViewById(getIdByName("piv_pay_info_channel_item_sandboxPay_guaimao"));
		close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));

		// ARGB colour, fully opaque.
		if(PluginDataUtils.getInstance().isWsyRed()) {
			productName_TV.setTextColor(0xFFFF5757);
		}

		// Coupons are not loaded yet, so the coin item first gets the undiscounted price.
		refreshCoinsTips();

		alipay_PIV.setOnClickListener(this);
		wechat_PIV.setOnClickListener(this);
		coin_PIV.setOnClickListener(this);
		sandbox_PTV.setOnClickListener(this);
		saveCost_LL.setOnClickListener(this);
		close_RL.setOnClickListener(this);

		// Coin balance pay is hidden entirely when isWsy holds.
		if(PluginDataUtils.getInstance().isWsy()){
			//wsy 兼容处理
			coin_PIV.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(purchase != null){
			// A null or empty product name is shown as an empty string.
			productName_TV.setText(TextUtils.isEmpty(purchase.getProductName()) ? "" : purchase.getProductName());
			price_TV.setText(String.valueOf(purchase.getCoins()));
		}

		// Both requests answer asynchronously through onLoadUserInfoSuccess and
		// onLoadCouponListResult.
		newPurchasePresenter.doLoadUserInfo();
		newPurchasePresenter.doLoadCouponList();
		PurchaseManager.getPayMethod(new HttpRequestCallback());
	}

	@Override
	public void onResume() {
		super.onResume();
		PluginDataUtils.getInstance().payPageView();
	}

	@Override
	public void onLoadCouponListResult(List<CouponItemEntity> matchCoupons, CouponItemEntity targetEntity) {
		if(matchCoupons != null){
			this.matchConditionCoupons.clear();
			matchConditionCoupons.addAll(matchCoupons);
		}
		if(targetEntity != null){
			defaultCoupon = targetEntity;
			hasSelectCoupon = targetEntity;
			saveCost_LL.setVisibility(matchCoupons.size() > 0 ? View.VISIBLE : View.GONE);
			coupon_TV.setText(String.format("已优惠%s元", String.valueOf(defaultCoupon.deduct_amount)));
			price_TV.setText(String.valueOf(purchase.getCoins() - defaultCoupon.deduct_amount));
		}
		refreshCoinsTips();
	}

	@Override
	public void onClick(View v) {
		// Each channel row stores its code in selectType before the real-name check, so a later
		// retry uses the same channel.
		if(v.getId() == alipay_PIV.getId()){		// 支付宝
			selectType = 1;
			checkIdCard(1);
		}else if(v.getId() == wechat_PIV.getId()){	// 微信
			selectType = 2;
			checkIdCard(2);
		}else if(v.getId() == coin_PIV.getId()){	// 余额
			selectType = 3;
			checkIdCard(3);

		}else if(v.getId() == sandbox_PTV.getId()){ // sandbox测试
			selectType = 0;
			checkIdCard(0);
		}else if(v.getId() == saveCost_LL.getId()){	// 选择优惠券
			// Opening the coupon list dismisses any loading indicator first.
			dismissLoading();
			goToCouponSelectFragment();

		}else if(v.getId() == close_RL.getId()){	// 关闭按钮
			// The purchase callback is told of the cancel before the activity closes.
			CallbackManager.getPurchaseCallback().onCancel("支付已取消");
			finishActivity();
		}
	}

	/**
	 * If no identity binding is needed, pays at once; otherwise EnableRealname "1" opens the bind
	 * screen and "0" pays anyway, while null or any other value leaves the click without effect.
	 */
	private void checkIdCard(int type){
		/**判断用户是否需要绑定身份信息*/
		if(!UserModel.getInstance().isNeedBindIdCardInfo()){
			goToPay(type);
		}else {
			if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")){
				goToBindIdCardInfo();
			}else if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("0")){
				goToPay(type);
			}
		}
	}

	/**
	 * Payment resumes when the "bc_for_pay_info_bind_close" broadcast arrives in onMessageReceive.
	 */
	private void goToBindIdCardInfo(){
		Intent intent = new Intent();
		intent.setClass(baseActivity, BindIdCardActivity.class);
		baseActivity.startActivity(intent);
	}

	/**
	 * type uses the cur_pay_type codes; cur_pay_type is set before anything else so the confirm
	 * listener, getPayType and the success dialog see the chosen channel.
	 */
	private void goToPay(int type){
		dismissLoading();
		switch (type){
			case 0:
				cur_pay_type = 0;
				checkPurchaseParams();
				calculatePrice();
				newPurchasePresenter.doPayBySandbox();
				break;
			case 1:
				cur_pay_type = 1;
				checkPurchaseParams();
				// With real-name enabled the binding is checked again; the route then follows
				// getAliPayMethod: "0" uses doPayByIpaynowAlipay, "1" uses doPayByAlipay, any
				// other value starts nothing.
				if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")){
					if(!UserModel.getInstance().isNeedBindIdCardInfo()){
						if(PurchaseManager.getInstance().getAliPayMethod().equals("0")){
							newPurchasePresenter.doPayByIpaynowAlipay();
						}else if(PurchaseManager.getInstance().getAliPayMethod().equals("1")){
							newPurchasePresenter.doPayByAlipay();
						}
					}else {
						goToBindIdCardInfo();
					}
				}else {
					if(PurchaseManager.getInstance().getAliPayMethod().equals("0")){
						newPurchasePresenter.doPayByIpaynowAlipay();
					}else if(PurchaseManager.getInstance().getAliPayMethod().equals("1")){
						newPurchasePresenter.doPayByAlipay();
					}
				}
				break;
			case 2:
				cur_pay_type = 2;
				checkPurchaseParams();
				// Same routing as Alipay, keyed on getWechatPayMenthod: "0" for
				// doPayByIpaynowWechat, "1" for doPayByWechat.
				if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")){
					if(!UserModel.getInstance().isNeedBindIdCardInfo()){
						if(PurchaseManager.getInstance().getWechatPayMenthod().equals("0")){
							newPurchasePresenter.doPayByIpaynowWechat();
						}else if(PurchaseManager.getInstance().getWechatPayMenthod().equals("1") ){
							newPurchasePresenter.doPayByWechat();
						}
					}else {
						goToBindIdCardInfo();
					}
				}else {
					if(PurchaseManager.getInstance().getWechatPayMenthod().equals("0")){
						newPurchasePresenter.doPayByIpaynowWechat();
					}else if(PurchaseManager.getInstance().getWechatPayMenthod().equals("1") ){
						newPurchasePresenter.doPayByWechat();
					}
				}
				break;
			case 3://coinpay
				cur_pay_type = 3;
				checkPurchaseParams();
				calculatePrice();
				ULogUtil.d(TAG,"isNeedBindIdCardInfo --- > "+ UserModel.getInstance().isNeedBindIdCardInfo() );
				if(ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname() != null && ConfigManager.getInstance().getmGetIdCardInfoEty().getEnableRealname().equals("1")){
					if(!UserModel.getInstance().isNeedBindIdCardInfo()){
						// The balance string is parsed as a double and compared with the
						// discounted price. Example: price 25 and balance "20" opens the
						// no-balance dialog; balance "30" opens the confirm dialog.
						if(calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())){
							showNoBalanceDialog();
						}else {
							showConfirmDialog();
						}
					}else {
						goToBindIdCardInfo();
					}
				}else {
					if(calculatePrice() > Double.parseDouble(UserModel.getInstance().getCoin())){
						showNoBalanceDialog();
					}else {
						showConfirmDialog();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Coins minus the applied coupon's deduction, or 0 without a purchase. Example: 30 coins and a
	 * 5 deduction give 25; the placeholder coupon deducts 0, giving 30.
	 */
	private double calculatePrice(){
		return (purchase != null ?
				(purchase.getCoins() - (defaultCoupon == null ? 0 : defaultCoupon.deduct_amount))
				: 0);
	}

	/**
	 * Passes the applied coupon and the matching list; the user's choice comes back through the
	 * "bc_for_purchase_update_coupon" broadcast.
	 */
	private void goToCouponSelectFragment(){
		PurchaseCouponListFragment couponListFragment = new PurchaseCouponListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data_for_select_coupon_cur_selected_coupon", defaultCoupon);
		bundle.putSerializable("data_for_select_coupon_match_coupons", (Serializable) matchConditionCoupons);
		couponListFragment.setArguments(bundle);
		redirectFragment(couponListFragment);
	}

	@Override
	public Purchase getPurchase() {
		return purchase;
	}
	@Override
	public double getCoins() {
		return purchase.getCoins();
	}

	private void showConfirmDialog(){
		// Only coin pay gets a confirm dialog; the last putInt leaves the confirm type at 1
		// whichever branch ran.
		if(cur_pay_type == 3) {
			PurchaseConfirmDialogFragment dialogFragment = new PurchaseConfirmDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data_for_purchase_entity", purchase);
			if (cur_pay_type == 1 || cur_pay_type == 2) {
				bundle.putInt("data_for_purchase_confirm_type", 1);
			} else {
				bundle.putInt("data_for_purchase_confirm_type", 2);
			}
			bundle.putInt("data_for_purchase_confirm_type", 1);
			// The deduction is sent only when a coupon is applied, so the dialog can show the
			// discount.
			if (defaultCoupon != null) {
				bundle.putDouble("data_for_purchase_confirm_decut_amount", defaultCoupon.deduct_amount);
			}
			dialogFragment.setArguments(bundle);
			dialogFragment.setListener(listener);
			dialogFragment.show(getActivity().getFragmentManager(), "purchaseConfirm");
		}
	}

	private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener successDialogListener ;

	/**
	 * Success type 1 is used for Alipay and WeChat, 2 for coin and sandbox pay; the balance string
	 * goes to the dialog unchanged.
	 */
	private void showSuccessDialog(String balance){
		PurchaseSuccessDialogFragment successDialogFragment = new PurchaseSuccessDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data_for_purchase_entity", purchase);
		if(cur_pay_type == 1 || cur_pay_type == 2){
			bundle.putInt("data_for_purchase_success_type", 1);
		}else {
			bundle.putInt("data_for_purchase_success_type", 2);
		}
		bundle.putString("data_for_purchase_success_balance", balance);
		successDialogFragment.setArguments(bundle);
		successDialogFragment.setListener(successDialogListener);
		successDialogFragment.show(baseActivity.getFragmentManager(), "purchaseSuccess");
	}

	@Override
	public void onPaySuccess(String orderId,final String balance) {
		ULogUtil.d(TAG, "[onPaySuccess....]");
		super.onPaySuccess(orderId, balance);
		// The success dialog appears 800 ms later on a Handler of the calling thread, while the
		// report below is sent at once with the undiscounted coins.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showSuccessDialog(balance);
			}
		}, 800);
		PluginDataUtils.getInstance().paySucc(getPayType(), (float) purchase.getCoins(), purchase.getProductName());
	}

	/**
	 * Maps cur_pay_type to the label sent with pay reports; sandbox (0) and unset (-1) both fall
	 * to "alipay".
	 */
	private String getPayType(){
		switch (cur_pay_type)
		{
			case 1:
				return  "alipay";
			case 2:
				return "wechatpay";
			case 3:
				return  "coinpay";
			default:
				return  "alipay";
		}
	}

	@Override
	public void onPayFailed() {
		super.onPayFailed();
		ULogUtil.d(TAG, "[onPayFailed]...");
		PluginDataUtils.getInstance().payFailed(getPayType(), (float) purchase.getCoins(), purchase.getProductName());
	}

	@Override
	public void onPayCancle() {
		super.onPayCancle();
		ULogUtil.d(TAG, "[onPayCancle....]");
	}

	@Override
	public String getCouponId() {
		// "0" for no coupon, the same id the placeholder coupon carries.
		if(defaultCoupon != null)
			return defaultCoupon.pay_coupon_id;
		else
			return "0";
	}

	@Override
	public String[] listReceiveActions() {
		// The two broadcast actions handled in onMessageReceive.
		return new String[]{"bc_for_purchase_update_coupon", "bc_for_pay_info_bind_close"};
	}

	@Override
	protected void onMessageReceive(String action, Intent intent) {
		super.onMessageReceive(action, intent);
		if("bc_for_purchase_update_coupon".equals(action)){
			// Example: 30 coins with a chosen coupon deducting 5 shows "已优惠5元" and price 25; a
			// null choice shows "已优惠0元" and price 30.
			hasSelectCoupon = (CouponItemEntity) intent.getSerializableExtra("data_for_purchase_coupon_entity");
			saveCost_LL.setVisibility(matchConditionCoupons.size() > 0 ? View.VISIBLE : View.GONE);
			coupon_TV.setText(String.format("已优惠%s元", String.valueOf(hasSelectCoupon != null ? hasSelectCoupon.deduct_amount : 0)));
			price_TV.setText(String.valueOf(purchase.getCoins() - (hasSelectCoupon == null ? 0 : hasSelectCoupon.deduct_amount)));
			// A null choice becomes a placeholder with id "0" and deduction 0 rather than null, so
			// getCouponId and calculatePrice see no discount.
			if(hasSelectCoupon == null){
				defaultCoupon = new CouponItemEntity();
				defaultCoupon.pay_coupon_id = "0";
				defaultCoupon.deduct_amount = 0;
			}else {
				defaultCoupon = hasSelectCoupon;
			}
			refreshCoinsTips();
		}
		else if("bc_for_pay_info_bind_close".equals(action)){
			// After the bind screen closes, payment is retried 300 ms later with the channel
			// remembered in selectType.
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goToPay(selectType);
				}
			}, 300);
		}
	}

	private void refreshCoinsTips(){
		// The coin item receives the payable price after the applied coupon.
		coin_PIV.setData(calculatePrice());
	}

	//设置是否需要显示测试支付接口
	private void setNeedSandboxPay(){
		// The sandbox channel is shown only for test accounts, decided once user info has loaded.
		if(UserModel.getInstance().getUser().isTest_account()){
			sandbox_PTV.setVisibility(View.VISIBLE);
		}else {
			sandbox_PTV.setVisibility(View.GONE);
		}
	}

	private void showNoBalanceDialog(){
		// This fragment is the dialog's listener, so its buttons land in onConfirm and onCancel
		// below.
		QuickLoginTipsDialogFragment tipsDialogFragment = new QuickLoginTipsDialogFragment();
		tipsDialogFragment.setListener(this);
		tipsDialogFragment.show(baseActivity.getFragmentManager(), "quick_tips");
	}

	@Override
	public void onConfirm() {
		// Opens the pay-bill page with the user's sid appended to the configured address.
		GlobalUtil.openUrl(baseActivity, Config.getPaybill() + UserModel.getInstance().getSid());
	}

	@Override
	public void onCancel() {
		ULogUtil.d(TAG, "[onCancel] ....");
	}

	@Override
	public void onLoadUserInfoSuccess() {
		super.onLoadUserInfoSuccess();
		refreshCoinsTips();
		setNeedSandboxPay();
	}

	private void checkPurchaseParams(){
		// Only shows a toast when there is no purchase.
		if(getPurchase() == null){
			GlobalUtil.shortToast("支付信息不合法~");
			return;
		}
	}

}
