/*
 * Shows the screen for a failed ID binding from the fragment_bind_id_fail layout; its one
 * interaction is the back control, which calls onBackPressed.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NewBindIdFail extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewBindIdFail.class.getName();
    private RelativeLayout back;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_fail"), null, false);
        back = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // This fragment listens only on the back control, and the ID comparison keeps any other
        // view from triggering a back navigation.
        if (v.getId() == back.getId()) {
            onBackPressed();
        }
    }

}
