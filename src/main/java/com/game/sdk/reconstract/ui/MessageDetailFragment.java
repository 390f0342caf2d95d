/*
 * Shows one message's title and scrollable body, taken from a MessageItemEntity in the fragment
 * arguments, and reports the message as read once the view exists. onCreate reads the entity.
 * onCreateView binds the views and points both the close and return areas at onBackPressed.
 * onViewCreated fills in the text and sends the read-status request, so nothing is shown or sent
 * without an entity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.utils.ULogUtil;

public class MessageDetailFragment extends BaseFragment {

    /**
     * Log tag used with the message-content debug output below.
     */
    private static String TAG = MessageDetailFragment.class.getName();

    /**
     * 返回
     */
    private RelativeLayout back_LR;
    /**
     * 退出
     */
    private RelativeLayout close_LR;
    /**
     * 标题
     */
    private TextView title_TV;
    /**
     * 内容
     */
    private TextView content_TV;
    /**
     * 标题栏区域
     */
    private RelativeLayout title_RL;
    /**
     * 信息实体
     */
    private MessageItemEntity entity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the caller's Bundle. A missing entry leaves entity null, which later
        // leaves the screen blank and sends no read update.
        entity = (MessageItemEntity) getArguments().getSerializable("data_for_message_detail_fragment_entity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_message_detail_guaimao"), null, false);
        content_TV = view.findViewById(getIdByName("tv_user_center_message_detail_content_guaimao"));
        title_TV = view.findViewById(getIdByName("tv_user_center_message_detail_title"));
        // ScrollingMovementMethod lets the TextView scroll a long message by itself, without a
        // surrounding ScrollView.
        content_TV.setMovementMethod(ScrollingMovementMethod.getInstance());
        close_LR = view.findViewById(getIdByName("rl_user_center_message_detail_close"));
        back_LR = view.findViewById(getIdByName("rl_user_center_message_detail_return"));
        title_RL = view.findViewById(getIdByName("rl_title_gm"));
        if (PluginDataUtils.getInstance().isWsyRed()) {
            title_RL.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_guaimao"));
        }
        // Close and return act the same way: both go back through the base class's onBackPressed.
        close_LR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        back_LR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below depends on entity, so a null entity leaves the layout's default texts
        // and skips the request.
        if (null != entity) {
            ULogUtil.d(TAG, "[Message..] ..." + entity.content);
            title_TV.setText(entity.title);
            // Null or empty content is shown as an empty string.
            content_TV.setText(TextUtils.isEmpty(entity.content) ? "" : entity.content);

            //更新消息已读状态
            UserCenterManager.requestUpdateMessageReadStatus(entity.msg_id, new HttpRequestCallback() {
                // Both callbacks only pass on to the base behaviour, so the request's result does
                // not change what this screen shows.
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                }

                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                }
            });
        }
    }
}
