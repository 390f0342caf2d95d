/*
 * Reuses the fragment_bind_id_fail layout to show a failure message for changing a binding. The
 * message text comes from the "failMsg" argument, and the back control and hint icon are hidden
 * when the view is built. The back handler stays attached, but an invisible view receives no taps.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewChangeBindFailFragment extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewChangeBindFailFragment.class.getName();
    private RelativeLayout back;
    private TextView hint_TV;
    private ImageView hint_IV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_fail"), null, false);
        back = (RelativeLayout) view.findViewById(getIdByName("rl_back_gm"));
        hint_TV = (TextView) view.findViewById(getIdByName("tv_gm_fail_hint"));
        hint_IV = (ImageView) view.findViewById(getIdByName("iv_gm_fail_hint"));
        // INVISIBLE rather than GONE keeps both views' space, so the shared layout keeps its
        // positions.
        back.setVisibility(View.INVISIBLE);
        hint_IV.setVisibility(View.INVISIBLE);
        // The caller must set arguments; if "failMsg" is missing, the text view shows empty text.
        hint_TV.setText(getArguments().getString("failMsg"));
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The ID comparison is kept, as in the other fragments, although back is hidden and cannot
        // be tapped.
        if (v.getId() == back.getId()) {
            onBackPressed();
        }
    }

}
