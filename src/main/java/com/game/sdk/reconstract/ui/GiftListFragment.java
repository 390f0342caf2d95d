/*
 * Shows the gift list fetched from the server. The list is requested in onResume and again
 * whenever the refresh broadcast arrives. Each successful response builds a new adapter and shows
 * the empty-state image and text only when the list is empty. onViewCreated marks the list as
 * visited in preferences and clears the gift update status. The title bar button goes back, the
 * other button opens the user's own gifts, and a second broadcast opens the VIP detail screen.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.GiftListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.GiftItemEntity;
import com.game.sdk.reconstract.model.GiftListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends BaseFragment implements View.OnClickListener {

    private ListView giftList_LV;
    private RelativeLayout title_RL;
    private RelativeLayout close_RL;
    private Button myCode_BT;

    private ImageView empty_IV;
    private TextView empty_TV;

    private GiftListAdapter giftAdapter;
    private List<GiftItemEntity> giftList;
    /**
     * Created in onViewCreated and public, so it is null until the view exists.
     */
    public DialogFactory dialogFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutByName("fragment_user_center_gift_list_guaimao"), null, false);

        giftList_LV = (ListView) view.findViewById(getIdByName("lv_user_center_gift_list_guaimao"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_gift_list_return"));
        myCode_BT=(Button)view.findViewById(getIdByName("bt_my_gift_gm"));
        empty_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_gift_empty_pic_guaimao"));
        empty_TV=(TextView)view.findViewById(getIdByName("iv_user_center_gift_empty_text_guaimao"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));

        // The red variant swaps the title bar background and sets the button text to the opaque
        // ARGB color 0xFFFF5757.
        if(PluginDataUtils.getInstance().isWsyRed()){
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
            myCode_BT.setTextColor(0xFFFF5757);
        }

        close_RL.setOnClickListener(this);
        myCode_BT.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftList = new ArrayList<>();
        dialogFactory = new DialogFactory(getActivity());

        // Set on every view creation, before any request has returned, so the screen counts as
        // visited even if loading fails.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_gift_list_view", true);
        CountTipsEntityHolder.updateGiftUpdateStatus(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on each resume reloads the list whenever this fragment returns to the
        // foreground, for example after coming back from the my-gifts screen.
        requestData();
    }

    private void requestData() {
        UserCenterManager.requestGiftList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The local variable shadows the field of the same name; a null result leaves the
                // previous list and empty-state views as they were.
                GiftListResult giftList = (GiftListResult) data;
                if (giftList != null) {
                    // An empty list shows both empty-state views; any item hides them.
                    empty_IV.setVisibility(giftList.list.size() > 0 ? View.GONE : View.VISIBLE);
                    empty_TV.setVisibility(giftList.list.size() > 0 ? View.GONE : View.VISIBLE);
                    setData(giftList);
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                // On failure the server message is shown as a toast and the current list stays on
                // screen.
                GlobalUtil.shortToast(msg);
            }
        });
        // Called as soon as the request is started, without waiting for its result.
        UserCenterManager.updateGiftListReadStatus();
    }


    public void setData(GiftListResult listResult) {
        // Each response replaces the adapter rather than updating the existing one, so the list
        // view redraws from scratch.
        giftAdapter = new GiftListAdapter(getActivity());
        giftList_LV.setAdapter(giftAdapter);
        giftAdapter.setDataItems(listResult.list);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, and each button matches only its own branch.
        if (v.getId() == close_RL.getId()) {
            onBackPressed();
        }
        if(v.getId()==myCode_BT.getId()){
            Thinking.trackWithSource("gift_view_mygift", "gift");
            NewMyGiftFragment newMyGiftFragment= NewMyGiftFragment.getFragmentByName(baseActivity, NewMyGiftFragment.class);
            redirectFragment(newMyGiftFragment);
        }
    }

    @Override
    public String[] listReceiveActions() {
        // Only these two actions reach onMessageReceive; the refresh action is the one
        // GiftCodeDialogFragment sends.
        return new String[]{"bc_for_gift_list_to_refresh", "bc_intent_go_to_vip_view"};
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        if ("bc_for_gift_list_to_refresh".equals(action)) {
            requestData();
        } else if ("bc_intent_go_to_vip_view".equals(action)) {
            goToVipInfoListFragment();
        }
    }

    private void goToVipInfoListFragment() {
        VipInfoDetailFragment detailFragment = VipInfoDetailFragment.getFragmentByName(getActivity(),
                VipInfoDetailFragment.class);
        redirectFragment(detailFragment);
    }

}
