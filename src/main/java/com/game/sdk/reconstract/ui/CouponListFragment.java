/*
 * Shows the user's coupons. CouponPresenter loads the list when the view is created, and again
 * each time the fragment is shown after being hidden, then calls back onLoadCouponListResult. That
 * result becomes adapter rows: an optional header row of type 1 with the pending-coupon count,
 * then one type 2 row per coupon. The empty-state image and text are visible only when the
 * returned list is empty. The back control calls onBackPressed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.CouponListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.GMAdapterDataItem;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.presenter.CouponPresenter;
import com.game.sdk.reconstract.uiinterface.ICouponListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示优惠券列表
 */
public class CouponListFragment extends UserBaseFragment implements ICouponListView, View.OnClickListener {

    private ImageView empty_IV;
    private TextView empty_TV;
    private RelativeLayout back_RL;
    private ListView coupon_LV;
    private RelativeLayout return_RL;
    private RelativeLayout title_RL;

    private CouponPresenter couponPresenter;
    private CouponListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter receives this fragment as its ICouponListView and reports results back
        // through onLoadCouponListResult.
        couponPresenter = new CouponPresenter(this);
        // The adapter is created once in onCreate, so a recreated view attaches the same adapter
        // and keeps its rows.
        adapter = new CouponListAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragement_new_user_center_coupon_list"), null, false);

        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coupon_list_return_guaimao"));
        coupon_LV = (ListView) view.findViewById(getIdByName("lv_coupon_list_guaimao"));

        // back_RL and return_RL look up the same ID, so they refer to one view; onClick matches it
        // through back_RL.
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coupon_list_return_guaimao"));
        empty_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_coupon_empty_pic_guaimao"));
        empty_TV = (TextView) view.findViewById(getIdByName("iv_user_center_coupon_empty_text_guaimao"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));
        if (PluginDataUtils.getInstance().isWsyRed())
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));

        return_RL.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        // A divider height of 0 removes the gap between rows.
        coupon_LV.setDividerHeight(0);

        coupon_LV.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponPresenter.doLoadCouponList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on hide/show transactions such as redirectFragment's, so returning
        // to this page reloads the coupons.
        if (!hidden && couponPresenter != null)
            couponPresenter.doLoadCouponList();
    }

    @Override
    public void onLoadCouponListResult(CouponListResultEntity entity) {

        List<GMAdapterDataItem> item = new ArrayList<>();

        // 类型1：待领取优惠券数量；类型2：优惠券条目
        if (null != entity && Integer.valueOf(entity.wait_to_get_coupon) > 0) {
            GMAdapterDataItem adapterDataItem = new GMAdapterDataItem(1, entity.wait_to_get_coupon);
            item.add(adapterDataItem);
        }
        // Rows and empty-state views are updated only when a list came back; a null entity or a
        // null list leaves the previous rows showing.
        if (null != entity && null != entity.list) {
            empty_IV.setVisibility(entity.list.size() > 0 ? View.GONE : View.VISIBLE);
            empty_TV.setVisibility(entity.list.size() > 0 ? View.GONE : View.VISIBLE);
            for (CouponItemEntity couponItemEntity : entity.list) {
                GMAdapterDataItem adapterDataItem = new GMAdapterDataItem(2, couponItemEntity);
                item.add(adapterDataItem);
            }
            adapter.setmAdapterDataItemList(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The return area closes this page through the same back handling as the system back key.
        if (v.getId() == back_RL.getId()) {
            onBackPressed();
        }
    }
}
