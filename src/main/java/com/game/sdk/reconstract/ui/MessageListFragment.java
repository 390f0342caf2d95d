/*
 * Shows the user-center message list and routes the player from it to other screens. When the view
 * is created, the adapter is attached and the messages are marked as seen, both on the server and
 * locally. The list is fetched again on every onResume and each time the fragment is shown after
 * being hidden. The success callback toggles the empty-state placeholders and hands the items to
 * the adapter. Four broadcast actions are handled, each opening the message detail, coupon, VIP
 * gift or H5 detail fragment through redirectFragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.MessageListAdapter;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageListResult;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.MessageItemView;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

import java.util.List;

/**
 * Describe : 个人中心消息列表
 */
public class MessageListFragment extends BaseFragment implements MessageItemView.MessageItemClickListener {

    private RelativeLayout back_RL;

    private ListView message_LV; // 消息列表

    /**
     * Built in onCreate from the host activity, so it stays null until onCreate has run.
     */
    public DialogFactory dialogFactory;

    /**
     * Created in onViewCreated. refreshData and setData use it, and onResume comes after
     * onViewCreated in the fragment lifecycle, so the adapter is in place by the first refresh.
     */
    private MessageListAdapter adapter;

    /**
     * This text and the image below it are shown only when a fetch returns an empty list.
     */
    private TextView empty_TV;

    private ImageView empty_IV;

    private RelativeLayout title_RL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogFactory = new DialogFactory(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and view IDs are looked up by resource name at runtime instead of through R
        // constants, so renaming an XML resource breaks these lookups without a compile error.
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_list_guaimao"), null, false);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_message_list_return"));
        back_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        message_LV = (ListView) view.findViewById(getIdByName("lv_user_center_message_list_content_guaimao"));
        empty_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_news_empty_pic_guaimao"));
        empty_TV = (TextView) view.findViewById(getIdByName("iv_user_center_news_empty_text_guaimao"));
        title_RL = (RelativeLayout) view.findViewById(getIdByName("rl_title_gm"));

        // When isWsyRed() is true, the title bar gets the alternate background drawable; otherwise
        // the layout's own background stays.
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view gets a new adapter each time the view is rebuilt, so items fetched for an
        // earlier view are not carried over.
        adapter = new MessageListAdapter(getActivity());
        message_LV.setAdapter(adapter);
        // 三件事：1.更新服务器该玩家当前未读消息为已读 2.本地记录已进入消息列表
        // 3.清除消息红点状态
        UserCenterManager.updateMessageListReadStatus();
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_message_list_fragment", true);
        CountTipsEntityHolder.updateMessageUpdateStatus(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not fire when a fragment is only shown or hidden by a transaction, so this
        // covers returning to the list from a screen that hid it. Hiding does not trigger a fetch.
        if (!hidden) {
            refreshData();
        }
    }

    private void refreshData() {
        UserCenterManager.requestGetNewsList(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NewMessageListResult msgList = (NewMessageListResult) data;
                // A null result or a null list leaves the current rows and placeholders untouched.
                // A list of 0 items makes both placeholders VISIBLE and clears the rows; a list of
                // 3 hides both placeholders and shows 3 rows.
                if (msgList != null && msgList.result != null) {
                    empty_IV.setVisibility(msgList.result.size() > 0 ? View.GONE : View.VISIBLE);
                    empty_TV.setVisibility(msgList.result.size() > 0 ? View.GONE : View.VISIBLE);
                    setData(msgList.result);
                }
            }
            @Override
            public void onFail(String msg) {
                // On failure, the server's message is shown as a toast and the rows already shown
                // stay as they were.
                super.onFail(msg);
                GlobalUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Replaces the adapter's items with the given list rather than appending to it.
     */
    public void setData(List<NewMessageItemEntity> entities) {
        adapter.setNewsItems(entities);
    }

    @Override
    public void onMessageItemClick(MessageItemEntity item) {

    }

    @Override
    public String[] listReceiveActions() {
        return new String[]{
                "bc_for_message_list_fragment_to_go_to_message_detail_guaimao", "bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao",
                "bc_for_message_list_fragment_to_go_to_coupon_list_guaimao", "bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao"
        };
    }

    @Override
    protected void onMessageReceive(String action, Intent intent) {
        super.onMessageReceive(action, intent);
        // The entity is read under one extra key before branching, whatever the action. The coupon
        // and VIP gift branches ignore it.
        NewMessageItemEntity entity = (NewMessageItemEntity) intent.getSerializableExtra("data_for_message_detail_fragment_entity");
        if ("bc_for_message_list_fragment_to_go_to_message_detail_guaimao".equals(action)) {
            MessageDetailFragment messageDetailFragment = MessageDetailFragment.getFragmentByName(getActivity(), MessageDetailFragment.class);
            Bundle bundle = new Bundle();
            // The bundle is attached even when no entity came with the broadcast, so the detail
            // fragment then gets an empty bundle rather than none.
            if (entity != null) {
                bundle.putSerializable("data_for_message_detail_fragment_entity", entity);
            }
            messageDetailFragment.setArguments(bundle);
            redirectFragment(messageDetailFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_coupon_list_guaimao".equals(action)) {
            CouponListFragment couponListFragment = CouponListFragment.getFragmentByName(getActivity(), CouponListFragment.class);
            redirectFragment(couponListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao".equals(action)) {
            VipGiftListFragment vipGiftListFragment = VipGiftListFragment.getFragmentByName(getActivity(), VipGiftListFragment.class);
            redirectFragment(vipGiftListFragment);
        } else if ("bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao".equals(action)) {
            // Navigation happens only when the entity has a non-empty link; otherwise the
            // broadcast is dropped. The H5 page receives the entity under a different key from the
            // plain detail page.
            if (entity.link != null && !TextUtils.isEmpty(entity.link)) {
                MessageDetailH5Fragment messageDetailH5Fragment = MessageDetailH5Fragment.getFragmentByName(getActivity(), MessageDetailH5Fragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data_for_message_h5_detail_page_message_entity", entity);
                messageDetailH5Fragment.setArguments(bundle);
                redirectFragment(messageDetailH5Fragment);
            }
        }
    }
}
