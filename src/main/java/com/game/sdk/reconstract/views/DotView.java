/*
 * Draws a filled circle in a fixed color as a new-message marker. It sizes itself to 8 dp when the
 * parent allows and draws the largest circle that fits its bounds.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 新消息提示红点
 */
public class DotView extends View {

    private Paint paint;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f85d5d"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时默认8dp
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 8 dp unless the spec is EXACTLY or an AT_MOST limit is smaller. For
        // example, AT_MOST 5 px gives 5.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the shorter side, so a non-square view still draws a centered circle rather than an
        // oval.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
