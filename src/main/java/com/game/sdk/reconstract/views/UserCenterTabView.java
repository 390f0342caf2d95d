/*
 * LinearLayout whose selected state follows a status code. setSelected on a ViewGroup also passes
 * the state to its children.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 用户中心的标签(消息/我的)，子View写在布局中，选中状态随setSelected传给子View
 */
public class UserCenterTabView extends LinearLayout {

    // 11 未选中；12 打开了该标签下的详情页；13 选中
    private static final int STATUS_NORMAL = 11;

    public UserCenterTabView(Context context) {
        super(context);
    }

    public UserCenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCertainStatus(int status) {
        // Any status other than 11 selects the tab. For example, 12 and 13 both select, and 11
        // deselects.
        setSelected(status != STATUS_NORMAL);
    }
}
