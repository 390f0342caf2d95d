/*
 * Shows one entry of the message list: its title, unread mark, category icon and add time. On tap
 * it requests a read-status update for the category, records a tracking event and broadcasts a
 * jump to a detail view with the message attached. setData stores the NewMessageItemEntity that
 * onClick and notifyToJump later read, so it must run before the row is tapped. The category name
 * decides whether the H5 detail broadcast or the plain detail broadcast is sent.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.NewMessageItemEntity;
import com.game.sdk.reconstract.utils.DateTimeUtils;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.Thinking;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.MessageIconView;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemView extends GMLinearLayout implements View.OnClickListener {

    private TextView name_TV;
    private MessageIconView type_MIV;
    private ImageView newMessageTips_IV;
    private RelativeLayout item_RL;
    private TextView addTime_TV;

    private NewMessageItemEntity entity;
    private MessageItemClickListener listener;
    private MainContentItemListener jumper;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("adapter_item_message_list_item_view_guaimao"), this);
        name_TV = (TextView) (contentView.findViewById(getIdByName("tv_user_center_message_item_name")));
        item_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_message_item_whole"));
        //未读提示
        newMessageTips_IV = (ImageView) contentView.findViewById(getIdByName("dv_user_center_message_item_new_message_tips"));
        type_MIV = (MessageIconView) contentView.findViewById(getIdByName("miv_user_center_message_item_type"));
        //添加时间
        addTime_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_item_add_time"));

        item_RL.setOnClickListener(this);
    }

    public void setData(NewMessageItemEntity message) {
        if (message != null) {
            this.entity = message;
            name_TV.setText(TextUtils.isEmpty(message.title) ? "" : message.title);
            // The unread mark uses INVISIBLE rather than GONE, so its space in the row layout is
            // kept.
            newMessageTips_IV.setVisibility(message.is_new ? View.VISIBLE : View.INVISIBLE);
            type_MIV.setData(message.cate_name);
            addTime_TV.setText(DateTimeUtils.changeToTime(message.time));
        }
    }

    /**
     * 攻略、新闻、资讯、公告类消息打开H5详情，其他类别打开普通详情
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == item_RL.getId()) {
            // entity must be set and its cate_name must be non-null, because both this request and
            // the switch below read it. Switching on a null string throws NullPointerException.
            UserCenterManager.requestUpdateMessageReadStatus(entity.cate_name, new HttpRequestCallback());
            String cateName = entity.cate_name;
            JSONObject obj = new JSONObject();
            try {
                // The tracking payload is {source: news, newsId: article_id}. A JSONException is
                // only printed, and the event is still sent.
                obj.put("source", "news");
                obj.put("newsId", entity.article_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Thinking.track("news_view_detail", obj);
            // For example, cate_name "公告" opens the H5 detail, while any category outside the four
            // listed opens the plain detail.
            switch (cateName) {
                case "攻略":
                case "新闻":
                case "资讯":
                case "公告":
                    goToH5MessageDetailView();
                    break;
                default:
                    goToMessageDetail();
                    break;
            }
        }
    }

    private void goToH5MessageDetailView() {
        notifyToJump("bc_for_message_list_fragment_to_go_to_message_detail_h5_guaimao");
    }

    private void goToMessageDetail() {
        notifyToJump("bc_for_message_list_fragment_to_go_to_message_detail_guaimao");
    }

    private void goToVipInfoDetailView() {
        notifyToJump("bc_for_message_list_fragment_to_go_to_vip_gift_list_view_guaimao");
    }

    private void goToCouponList() {
        notifyToJump("bc_for_message_list_fragment_to_go_to_coupon_list_guaimao");
    }

    /**
     * The clicked entity travels as an intent extra alongside the given action, so whoever
     * receives this local broadcast gets both the target view and the message to show.
     */
    private void notifyToJump(String BCAction) {
        Intent i = new Intent();
        i.putExtra("data_for_message_detail_fragment_entity", entity);
        i.setAction(BCAction);
        LocalBroadcasts.sendLocalBroadcast(i);
    }


    public void setListener(MessageItemClickListener listener) {
        this.listener = listener;
    }

    public interface MessageItemClickListener {
        public void onMessageItemClick(MessageItemEntity message);
    }

}
