/*
 * Shows the screen for a successful real-name verification. When the player closes it, the cached
 * user is updated and saved, then the screen exits. The name and ID number come from the
 * fragment's arguments, so the caller must supply them under "name" and "idNo".
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.presenter.UserModel;

/**
 * Describe : 实名认证成功
 */
public class NewBindIdSuccess extends UserBaseFragment implements View.OnClickListener {

    private static final String TAG = NewBindIdSuccess.class.getName();
    private RelativeLayout close;
    private ImageView success_IV;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_bind_id_success"), null, false);
        close = (RelativeLayout) view.findViewById(getIdByName("rl_close_gm"));
        success_IV = (ImageView) view.findViewById(getIdByName("iv_success_gm"));
        // When isWsyRed() is true, the success image is swapped for the alternate drawable before
        // the view is returned.
        if (PluginDataUtils.getInstance().isWsyRed()){
            success_IV.setImageResource(Config.getDrawableByName("ic_new_success_red"));
        }
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == close.getId()) {
            // 修改本地的未认证信息
            UserModel.getInstance().getUser().needBindIdCardInfo = false;
            UserModel.getInstance().getUser().name = getArguments().getString("name");
            UserModel.getInstance().getUser().idNo = getArguments().getString("idNo");
            // Saving after the in-memory update means the verified state survives a restart, not
            // only the current session.
            FileUserInfoManager.getInstance().saveUser(UserModel.getInstance().getUser());
            finishActivity();
            onBacktoCenterPressed();
        }
    }
}
