/*
 * Shows the current user's real-name details in masked form and finishes the host activity when
 * close is tapped. onCreateView binds the views, then onViewCreated fills them from UserModel's
 * user, so setData needs the views to exist.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * Describe : 已实名认证，显示认证信息
 */
public class NewIdIsBinded extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewIdIsBinded.class.getName();
    private RelativeLayout close;
    private TextView name_TV;
    private TextView idNo_TV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_id_is_binded"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        name_TV = (TextView) view.findViewById(getIdByName("tv_id_is_binded_name_gm"));
        idNo_TV = (TextView) view.findViewById(getIdByName("tv_id_is_binded_id_no_gm"));
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData(UserModel.getInstance().getUser());
    }

    public void setData(User user) {
        if (!TextUtils.isEmpty(user.name)) {
            // Only the first character is kept: a three-character name shows as its first
            // character followed by "**".
            name_TV.setText(user.name.substring(0, 1) + "**");
        }
        if (!TextUtils.isEmpty(user.idNo)) {
            // Keeps the first three characters and the last one: an 18-character number shows as
            // those three, "***", and the final character. Empty fields leave the layout's text in
            // place.
            idNo_TV.setText(user.idNo.substring(0, 3) + "***" + user.idNo.substring(user.idNo.length() - 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            finishActivity();
        }
    }
}
