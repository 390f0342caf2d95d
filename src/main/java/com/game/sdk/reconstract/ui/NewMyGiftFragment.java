/*
 * Lists the gifts the user has already claimed: on each resume it requests the full gift list
 * through UserCenterManager and keeps only entries whose geted flag is set. The result is shown
 * through GiftListAdapter. The empty image and text are visible only when that filtered list is
 * empty. The adapter is created in onViewCreated, which runs before onResume. A failed request
 * only shows a toast and leaves the previous rows in place.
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

import com.game.sdk.reconstract.adapter.GiftListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼包：已领取的礼包
 */
public class NewMyGiftFragment extends BaseFragment implements View.OnClickListener {

    private ListView giftList_LV;
    private RelativeLayout title_RL;
    private RelativeLayout close_RL;
    private ImageView empty_IV;
    private TextView empty_TV;

    /**
     * Created in onViewCreated and refilled with each successful response.
     */
    private GiftListAdapter giftAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_my_gift_gm"), null, false);
        giftList_LV = (ListView) view.findViewById(getIdByName("lv_my_gift_list_gm"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_my_gift_return_gm"));
        empty_IV = (ImageView) view.findViewById(getIdByName("iv_my_gift_empty_pic_gm"));
        empty_TV = (TextView) view.findViewById(getIdByName("tv_my_gift_empty_text_gm"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        close_RL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftAdapter = new GiftListAdapter(getActivity());
        giftList_LV.setAdapter(giftAdapter);
        // Set once; only its visibility changes with each response.
        empty_TV.setText("暂无已领取的礼包");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the list each time this page returns to the
        // foreground.
        requestData();
    }

    private void requestData() {
        UserCenterManager.requestGiftList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                GiftListResult giftList = (GiftListResult) data;
                List<GiftItemEntity> myGifts = new ArrayList<>();
                // Example: a reply with 5 gifts, 2 of them claimed, gives 2 rows and hides the
                // empty views. With none claimed the adapter gets an empty list and the empty
                // views show.
                for (GiftItemEntity entity : giftList.list) {
                    if (entity.geted) {
                        myGifts.add(entity);
                    }
                }
                empty_IV.setVisibility(myGifts.size() > 0 ? View.GONE : View.VISIBLE);
                empty_TV.setVisibility(myGifts.size() > 0 ? View.GONE : View.VISIBLE);
                giftAdapter.setDataItems(myGifts);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close_RL.getId()) {
            // Close goes back through the host activity rather than finishing it.
            onBackPressed();
        }
    }
}
