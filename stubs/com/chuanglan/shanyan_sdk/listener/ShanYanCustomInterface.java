package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the custom-view click listener of Chuanglan's ShanYan one-key login SDK (com.chuanglan.shanyan_sdk);
 * see OneKeyLoginManager.
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
