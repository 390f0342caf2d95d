/*
 * Keeps the application context taken from the context given to its constructor.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

public class GlideImageLoader {


    private Context context;

    public GlideImageLoader(Context context) {
        this.context =context.getApplicationContext();
    }



    }
