/*
 * Rounded horizontal progress bar for values 0–100, extended by VipGrowthHorizontalView.
 * setProgress clamps the value and requests a redraw. onDraw paints a full rounded track, then a
 * rounded filled part over it, reusing one RectF. The height defaults to 8 dp when the parent
 * allows.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向百分比进度条(0~100)
 */
public class PercentHorizontalView extends View {

    private int progress = 0;

    private Paint bgPaint;
    private Paint progressPaint;
    /**
     * Reused by each onDraw call, so no rectangle is allocated while drawing.
     */
    private RectF rect = new RectF();

    public PercentHorizontalView(Context context) {
        this(context, null);
    }

    public PercentHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#e5e5e5"));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#ffb93b"));
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时默认高8dp
        int height = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the height as the corner radius makes both ends of the track semicircular.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // For example, width 200 and progress 25 fill 50 px. The fill is drawn after the track so
        // it sits on top.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
