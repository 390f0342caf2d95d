/*
 * EditText subclass for verification-code entry that adds one method, stopCursor, which clears
 * focus.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框
 */
public class CaptchaInputView extends EditText {

    public CaptchaInputView(Context context) {
        super(context);
    }

    public CaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 输入框失去焦点，不再显示光标
     */
    public void stopCursor() {
        clearFocus();
    }
}
