/*
 * Keeps one floating icon view attached to an activity's decor view, and tapping the icon opens
 * the user center. getInstance rebinds the single shared instance to a new activity once the old
 * one is gone or finishing, hiding the old view first. show inflates the view on first use and
 * adds it, and hide removes it from whichever parent holds it. The red dot is stored in hasRedDot
 * and applied by refreshRedDot whenever the view exists, so a dot requested before the first show
 * still appears when show runs.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.usercenter.UserCenterActivity;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;

/**
 * 登录后显示在游戏界面上的悬浮图标，点击打开用户中心
 */
public class FloatWindow implements View.OnClickListener {

    private static final String TAG = FloatWindow.class.getName();

    /**
     * Shared by every caller and keeps mActivity referenced until destroy runs or a new activity
     * takes its place.
     */
    private static FloatWindow instance;

    private Activity mActivity;
    private View floatView;
    private ImageView icon_IV;
    private DotView redDot_DV;

    private boolean isShowing = false;
    /**
     * Kept apart from the view, so showRedDot or hideRedDot called before the view is inflated is
     * not lost.
     */
    private boolean hasRedDot = false;

    private FloatWindow(Activity activity) {
        this.mActivity = activity;
    }

    public static FloatWindow getInstance(Activity activity) {
        // 首次使用或原来的Activity已关闭时，挂到新的Activity上
        if (instance == null || instance.mActivity == null
                || instance.mActivity.isFinishing() || instance.mActivity.isDestroyed()) {
            // Detaches the view from the old activity before the replacement instance is created;
            // otherwise the view would stay in the finished activity's window.
            if (instance != null) {
                instance.hide();
            }
            instance = new FloatWindow(activity);
        }
        return instance;
    }

    private void initView() {
        // Inflated with no parent; the layout params are set in show when the view is added.
        floatView = LayoutInflater.from(mActivity).inflate(Config.getLayoutByName("view_float_window_guaimao"), null);
        icon_IV = (ImageView) floatView.findViewById(Config.getIdByName("iv_float_window_icon_guaimao"));
        redDot_DV = (DotView) floatView.findViewById(Config.getIdByName("dv_float_window_red_dot_guaimao"));
        icon_IV.setImageResource(Config.getDrawableByName("ic_float_window_icon_guaimao"));
        floatView.setOnClickListener(this);
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // floatView survives hide, so later calls to show add the same view again instead of
        // inflating a new one.
        if (floatView == null) {
            initView();
        }
        ULogUtil.d(TAG, "[show] " + mActivity.getClass().getName());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the icon to the start edge, centred vertically, inside the decor view.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(floatView, params);
        isShowing = true;
        // Needed on the first show because redDot_DV was null until initView ran, so earlier dot
        // requests only set the flag.
        refreshRedDot();
    }

    public void hide() {
        if (!isShowing) {
            return;
        }
        ULogUtil.d(TAG, "[hide]");
        ((ViewGroup) floatView.getParent()).removeView(floatView);
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 去掉红点，恢复普通图标
     */
    public void hideRedDot() {
        hasRedDot = false;
        refreshRedDot();
    }

    /**
     * 有新消息(礼包、活动、资讯、客服)时显示红点
     */
    public void showRedDot() {
        hasRedDot = true;
        refreshRedDot();
    }

    private void refreshRedDot() {
        // Null before the first show; only the flag is kept until then.
        if (redDot_DV != null) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so the icon does not
            // move when the dot toggles.
            redDot_DV.setVisibility(hasRedDot ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Starts from the bound activity's context, so no new-task flag is added.
        Intent intent = new Intent(mActivity, UserCenterActivity.class);
        mActivity.startActivity(intent);
    }
}
