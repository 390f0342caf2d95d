/*
 * Base dialog fragment that drops the dialog title in onCreate. It forwards name-based lookups of
 * layouts, ids, drawables and styles to Config, so subclasses refer to resources by string name.
 */
package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;
import android.os.Bundle;

import com.game.sdk.reconstract.base.Config;

/**
 * 弹窗基类
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    public int getDrawableByName(String drawableName) {
        return Config.getDrawableByName(drawableName);
    }

    public int getStyleByName(String styleName) {
        return Config.getStyleByName(styleName);
    }
}
