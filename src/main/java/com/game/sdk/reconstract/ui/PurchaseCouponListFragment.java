/*
 * Lets the user pick one coupon for a purchase order from the matching coupons passed in as
 * arguments, plus an extra no-coupon entry whose id is "0". The choice lives in two places: the
 * selected flag of each entity in allItemList, and curSelectedItem. Adapter item clicks update
 * both. onViewCreated marks the coupon chosen earlier and appends the no-coupon entry. Either the
 * return button or the confirm button broadcasts curSelectedItem locally and then goes back.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.CouponSelectListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.CouponItemClickListener;
import com.game.sdk.reconstract.model.CouponItemEntity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import java.util.ArrayList;
import java.util.List;

/**
 * title: 购买单, 优惠券选择列表fragment
 */
public class PurchaseCouponListFragment extends PurchaseBaseFragment implements View.OnClickListener {

    private RelativeLayout return_RL;

    private ListView couponList_LV;

    private TextView confirm_TV;

    private TextView title_TV;

    private CouponSelectListAdapter adapter;

    private CouponItemClickListener listener;

    /**
     * Seeded from the arguments and replaced on every item click; this is the value broadcast on
     * exit, and it can be null or the placeholder.
     */
    private CouponItemEntity curSelectedItem;

    /**
     * Holds at most one entity, the real coupon last picked; cleared when null or the placeholder
     * is picked.
     */
    private List<CouponItemEntity> selectedItemList;

    private List<CouponItemEntity> allItemList;

    /**
     * Row for choosing no coupon. Its id "0" and zero deduction are set in onViewCreated, and
     * updateDataItems selects it for a null or id-"0" click.
     */
    private CouponItemEntity nullItemEntity = new CouponItemEntity();

    private List<CouponItemEntity> matchCoupons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItemList = new ArrayList<>();
        allItemList = new ArrayList<>();
        matchCoupons = new ArrayList<>();

        adapter = new CouponSelectListAdapter(getContext());

        // The casts are unchecked and any failure is only logged, which leaves allItemList empty.
        try{
            //获取当前已选的优惠券
            curSelectedItem = (CouponItemEntity) getArguments().getSerializable("data_for_select_coupon_cur_selected_coupon");
            //获取匹配的优惠券列表
            matchCoupons = (List<CouponItemEntity>) getArguments().getSerializable("data_for_select_coupon_match_coupons");

            if(matchCoupons != null){
                allItemList.addAll(matchCoupons);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        listener = new CouponItemClickListener() {
            @Override
            public void onItemClicked(boolean isNull, CouponItemEntity entity) {
                // The isNull flag is not consulted; only the entity reference decides the null
                // case.
                curSelectedItem = entity != null ? entity : null;
                updateDataItems(entity);
            }
        };

        adapter.setItemClickListener(listener);
    }

    /**
     * 更新选择项
     * @param entity
     */
    private void updateDataItems(CouponItemEntity entity){

        // A null entity deselects every listed coupon and selects the placeholder.
        if(entity == null){
            selectedItemList.clear();
            for(CouponItemEntity itemEntity : allItemList){
                itemEntity.selected = false;
            }
            nullItemEntity.selected = true;
        }else{
            // Selection is matched by id string. Clicking id "12" sets selected on every entity
            // with id "12" and clears the rest. The placeholder is in allItemList with id "0", so
            // it is cleared too.
            if(!entity.pay_coupon_id.equals("0")){
                selectedItemList.clear();
                selectedItemList.add(entity);
                for(CouponItemEntity itemEntity : allItemList){
                    if(!itemEntity.pay_coupon_id.equals(entity.pay_coupon_id)){
                        itemEntity.selected = false;
                    }else{
                        itemEntity.selected = true;
                    }
                }
            }else{
                // Picking the placeholder itself is handled like a null pick.
                selectedItemList.clear();
                for(CouponItemEntity itemEntity : allItemList){
                    itemEntity.selected = false;
                }
                nullItemEntity.selected = true;
            }
        }

        // The same list is pushed back so the adapter redraws the new flags.
        adapter.setDataItems(allItemList);
    }

    /**
     * 更新当前选择项, 并通知外部
     */
    private void updateSelectItemAndNotify(){
        // Receivers of this action get curSelectedItem under the extra key, which may be null or
        // the placeholder.
        Intent intent = new Intent();
        intent.setAction("bc_for_purchase_update_coupon");
        intent.putExtra("data_for_purchase_coupon_entity",curSelectedItem);
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    @Nullable
    @Override
    //加载布局文件
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_purchase_coupon_list_guaimao"),null,false);

        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_coupon_select_list_return_guaimao"));
        couponList_LV = (ListView) view.findViewById(getIdByName("lv_coupon_select_list_guaimao"));
        confirm_TV = (TextView) view.findViewById(getIdByName("tv_coupon_select_list_confirm_guaimao"));
        title_TV = (TextView) view.findViewById(getIdByName("tv_coupon_select_list_title"));

        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_TV.setTextColor(0xFFFF5757);
            confirm_TV.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }

        return_RL.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        couponList_LV.setDividerHeight(0);
        couponList_LV.setAdapter(adapter);

        // Precondition: curSelectedItem must be non-null whenever matched coupons exist, because
        // its id is read for each one.
        if(allItemList != null && allItemList.size() > 0){
            for(CouponItemEntity couponItemEntity : allItemList){
                if(couponItemEntity.pay_coupon_id.equals(curSelectedItem.pay_coupon_id)){
                    couponItemEntity.selected = true;
                }
            }
        }

        // The placeholder is appended after the matched coupons and starts unselected, even when
        // no coupon matched the earlier choice.
        nullItemEntity.pay_coupon_id = "0";
        nullItemEntity.deduct_amount = 0;//no deduct amount
        nullItemEntity.selected = false;
        allItemList.add(nullItemEntity);

        adapter.setDataItems(allItemList);
    }

    @Override
    public void onClick(View v) {
        // Return and confirm both commit the current choice; there is no way to leave that
        // discards it.
        if(v.getId() == return_RL.getId() || v.getId() == confirm_TV.getId()){
            updateSelectItemAndNotify();
            onBackPressed();
        }
    }


}
