/*
 * Shows the gift-claim failure screen, and its close button ends the hosting activity.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewGetGiftFail extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = NewGetGiftFail.class.getName();
    private RelativeLayout close;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_get_gift_failed"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        close.setOnClickListener(this);
        return view;
    }
    /**
     * Only the close area has this listener, and clicking it finishes the activity rather than
     * just removing this fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==close.getId()){
            finishActivity();
        }
    }
}
