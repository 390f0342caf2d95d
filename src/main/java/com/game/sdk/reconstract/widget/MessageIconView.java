/*
 * TextView that shows the category name passed to setData.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 消息类别标签，显示类别名称(公告、新闻、攻略...)
 */
public class MessageIconView extends TextView {

    public MessageIconView(Context context) {
        super(context);
    }

    public MessageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String cateName) {
        // A null or empty name is shown as empty text.
        setText(TextUtils.isEmpty(cateName) ? "" : cateName);
    }
}
