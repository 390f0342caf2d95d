/*
 * Shows the user's account summary as a list plus a see-more link. initViews inflates the layout,
 * wires the link and fills an AccountListAdapter with a fixed set of entries built from the
 * current user in UserModel. The entries are read once, when the view is created. Later changes to
 * the user's counts appear only if a new view is built. The link opens a fixed promo address
 * through GlobalUtil.openUrl.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.adapter.AccountListAdapter;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.AccountItemEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAccountListView extends GMLinearLayout implements View.OnClickListener {
    private ListView accountList_LV;
    private RelativeLayout seeMore_RL;
    private AccountListAdapter adapter;
    private MainContentItemListener jumper;

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    public UserCenterAccountListView(Context context) {
        super(context);
    }

    public UserCenterAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_account_list_view"), UserCenterAccountListView.this);

        accountList_LV = (ListView) contentView.findViewById(getIdByName("lv_user_center_account_list"));
        seeMore_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_account_see_more"));

        seeMore_RL.setOnClickListener(this);

        // Runs after the list view is found, because initListView attaches the adapter to it
        // before filling the entries.
        initListView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initListView() {
        // The adapter is created and attached before the data is set, so setDataItems in
        // initDefaultList feeds an adapter the list already shows.
        adapter = new AccountListAdapter(mContext);
        accountList_LV.setAdapter(adapter);
        initDefaultList();
    }

    /**
     * Builds four entries in fixed order: VIP gifts, coupons, coins and points. A fifth
     * phone-binding entry is added only when the user still needs to bind a phone. Each getUser
     * call assumes UserModel already holds a user; a null user would throw here.
     */
    private void initDefaultList() {

        List<AccountItemEntity> accountItems = new ArrayList<>();
        AccountItemEntity vipGiftItem = new AccountItemEntity();
        vipGiftItem.name = "VIP礼包";
        // The VIP gift count is the constant 2, not a value read from the user.
        vipGiftItem.num = "2";
        accountItems.add(vipGiftItem);

        AccountItemEntity promoteItem = new AccountItemEntity();
        promoteItem.name = "优惠券";
        promoteItem.num = UserModel.getInstance().getUser().getPay_coupon_count_all();
        accountItems.add(promoteItem);

        AccountItemEntity maobiItem = new AccountItemEntity();
        maobiItem.name = "猫币";
        maobiItem.num = UserModel.getInstance().getUser().getCoins();
        accountItems.add(maobiItem);

        AccountItemEntity pointItem = new AccountItemEntity();
        pointItem.name = "积分";
        pointItem.num = UserModel.getInstance().getUser().getUser_point();
        accountItems.add(pointItem);

        // The binding entry is appended last, so when present it always follows the points entry.
        if (UserModel.getInstance().getUser().isNeed_bind()) {
            AccountItemEntity bindPhoneItem = new AccountItemEntity();
            bindPhoneItem.name = "绑定手机";
            bindPhoneItem.num = "";
            accountItems.add(bindPhoneItem);
        }

        adapter.setDataItems(accountItems);
    }




    @Override
    public void onClick(View v) {
        // Only the see-more row is registered with this listener; it opens the fixed address using
        // this view's context.
        if (v.getId() == seeMore_RL.getId()) {
        	GlobalUtil.openUrl(mContext, "http://img02.promo.example/0/0122pingtai/");
        }
    }



}
