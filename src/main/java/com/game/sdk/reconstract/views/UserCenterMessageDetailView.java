/*
 * Shows one message's title and content. initViews, overridden from GMLinearLayout, inflates a
 * layout and finds its two text views by resource name. setData then fills those views from a
 * MessageItemEntity.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 用户中心内嵌的消息详情
 */
public class UserCenterMessageDetailView extends GMLinearLayout {

    private TextView title_TV;
    private TextView content_TV;

    public UserCenterMessageDetailView(Context context) {
        super(context);
    }

    public UserCenterMessageDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_message_detail_view"), this);
        title_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_detail_title"));
        content_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_message_detail_content"));
    }

    public void setData(MessageItemEntity entity) {
        // A null entity leaves the current text unchanged. Null or empty fields are shown as empty
        // text rather than passed through.
        if (entity != null) {
            title_TV.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
            content_TV.setText(TextUtils.isEmpty(entity.content) ? "" : entity.content);
        }
    }
}
