/*
 * WebView clipped to a rounded rectangle. Each constructor installs an outline provider with an 8
 * dp corner radius. It also enables outline clipping, so content outside the corners is cut off.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;

/**
 * 圆角WebView
 */
public class CircleWebview extends WebView {

    private static final float RADIUS_DP = 8;

    public CircleWebview(Context context) {
        super(context);
        initRound();
    }

    public CircleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRound();
    }

    private void initRound() {
        // The radius is converted to pixels once at construction. For example, density 3.0 gives a
        // 24 px radius.
        final float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size, so the outline follows layout changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
