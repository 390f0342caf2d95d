/*
 * Horizontal bar showing progress out of 100. setProgress clamps the value and requests a redraw.
 * onDraw splits the width into a reached part and an unreached part, each in its own fixed color.
 * The height defaults to 2 dp when the parent allows.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int progress = 0;

    private Paint reachedPaint;
    private Paint unreachedPaint;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(Color.parseColor("#ff5757"));
        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(Color.parseColor("#cccccc"));
    }

    /**
     * Values below 0 become 0 and values above MAX become MAX. For example, 150 draws as a full
     * bar.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时默认高2dp
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        // Width takes the size the spec offers for AT_MOST or EXACTLY, and falls back to the
        // suggested minimum when the spec is unspecified.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division avoids integer truncation. For example, width 300 and progress 37 give
        // 111 px reached.
        float reachedWidth = getWidth() * progress / (float) MAX;
        canvas.drawRect(0, 0, reachedWidth, getHeight(), reachedPaint);
        // The unreached rectangle starts where the reached one ends, so together they fill the
        // full width without overlap.
        canvas.drawRect(reachedWidth, 0, getWidth(), getHeight(), unreachedPaint);
    }
}
