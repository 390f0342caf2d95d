/*
 * Shows the confirmation screen after a phone binding is changed: a success message, a red icon
 * when the red theme is on, and a close button that ends the activity and returns to the center.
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

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;

public class NewChangeBindSuccessFragment extends UserBaseFragment implements View.OnClickListener {

    private RelativeLayout close;
    private TextView hint_TV;
    private ImageView success_IV;
    private static final String TAG = NewChangeBindSuccessFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutByName("fragment_bind_id_success"), null, false);
        close = ((RelativeLayout) view.findViewById(getIdByName("rl_close_gm")));
        hint_TV = ((TextView) view.findViewById(getIdByName("tv_new_gm_success")));
        // Overwrites the layout's message with the change-success text.
        hint_TV.setText("修改成功");
        success_IV = ((ImageView) view.findViewById(getIdByName("iv_success_gm")));

        if (PluginDataUtils.getInstance().isWsyRed()) {
            // With the red theme on, the success icon is replaced by its red variant.
            success_IV.setImageResource(Config.getDrawableByName("ic_new_success_red"));
        }

        close.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            finishActivity();
            onBacktoCenterPressed();
        }
    }
}
