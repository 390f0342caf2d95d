/*
 * Holds the context passed at construction and exposes no other members.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.content.Context;

/**
 * 加载框工厂
 */
public class DialogFactory {

    private Context mContext;

    public DialogFactory(Context context) {
        this.mContext = context;
    }
}
