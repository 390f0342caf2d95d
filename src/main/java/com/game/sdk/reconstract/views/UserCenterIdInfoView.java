/*
 * LinearLayout subclass that adds nothing beyond the two standard constructors.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 用户中心实名信息区
 */
public class UserCenterIdInfoView extends LinearLayout {

    public UserCenterIdInfoView(Context context) {
        super(context);
    }

    public UserCenterIdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
