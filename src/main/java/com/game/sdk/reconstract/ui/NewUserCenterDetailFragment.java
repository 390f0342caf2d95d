/*
 * Shows the signed-in user's account page. onCreateView binds the views and applies the red theme.
 * onViewCreated then resets VIEW_TYPE, fills the views from UserModel's current user through
 * setData, and wires every button to onClick. setData records in the static VIEW_TYPE whether the
 * phone button binds a phone or changes one, and onClick reads it to pick the next fragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;

public class NewUserCenterDetailFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = NewUserCenterDetailFragment.class.getName();
    private ImageView avatar_IV;
    private Button ChangePassword_BT;
    private Button ChangePhone_BT;
    private RelativeLayout close;
    private TextView Name_TV;
    private TextView title_TV;
    /**
     * 当前绑定的类型
     */
    public static int VIEW_TYPE = 1;
    private Button IdDetail_BT;

    public NewUserCenterDetailFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up by resource name, and the view is inflated without a parent and
        // returned for the fragment to attach.
        View view =inflater.inflate(getLayoutByName("fragment_new_user_info_detail"), null,false);
        close = view.findViewById(getIdByName("rl_close_gm"));
        Name_TV = view.findViewById(getIdByName("tv_user_info_name_gm"));
        ChangePassword_BT = view.findViewById(getIdByName("tv_change_password_btn_gm"));
        ChangePhone_BT = view.findViewById(getIdByName("tv_change_phone_btn_gm"));
        IdDetail_BT = view.findViewById(getIdByName("tv_detail_btn_gm"));
        avatar_IV = view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        title_TV = view.findViewById(getIdByName("tv_title_gm"));
        ///红色主题渠道 个人中心
        if(PluginDataUtils.getInstance().isWsyRed()){
            // Red-theme channels recolor the title and swap the backgrounds of all three function
            // buttons, while other channels keep the layout's defaults.
            title_TV.setTextColor(Color.parseColor("#FF5757"));
            ChangePhone_BT.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            ChangePassword_BT.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
            IdDetail_BT.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // VIEW_TYPE is static and so shared by every instance. It is put back to 1 before setData
        // runs, or a 2 left by an earlier user without a phone would keep sending the button to
        // the bind screen.
        VIEW_TYPE = 1;
        setData(UserModel.getInstance().getUser());
        close.setOnClickListener(this);
        ChangePassword_BT.setOnClickListener(this);
        ChangePhone_BT.setOnClickListener(this);
        IdDetail_BT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs matched by view id, so a click runs only the branch whose button
        // has that id.
        if(v.getId()==close.getId()){
            finishActivity();
        }
        /**修改密码*/
        if(v.getId()==ChangePassword_BT.getId()){
            RegistFragmentFromCenter registFragmentFromCenter = RegistFragmentFromCenter.
                    getFragmentByName(getActivity(),RegistFragmentFromCenter.class);
            redirectFragment(registFragmentFromCenter);
        }

        if(v.getId()==ChangePhone_BT.getId()){
            // A value of 2 means setData found no phone, so the bind-phone screen opens; any other
            // value opens the change-phone screen.
            if(VIEW_TYPE == 2){
                NewBindPhoneFragment  newBindPhoneFragment = NewBindPhoneFragment.
                        getFragmentByName(getActivity(), NewBindPhoneFragment.class);
                redirectFragment(newBindPhoneFragment);
            }else{
                NewChangeBindPhoneFragment newChangeBindPhoneFragment = NewChangeBindPhoneFragment.
                        getFragmentByName(getActivity(), NewChangeBindPhoneFragment.class);
                redirectFragment(newChangeBindPhoneFragment);
            }
        }

        if(v.getId()==IdDetail_BT.getId()){
            // The ID-card button starts an activity instead of swapping fragments. UserModel
            // decides between the bind form and the already-bound page.
            if(UserModel.getInstance().isNeedBindIdCardInfo()){
                Intent intent = new Intent(baseActivity, BindIdCardActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(baseActivity, IsBindedIdCardActivity.class);
                startActivity(intent);
            }
        }
    }

    public void setData(User user) {
        // The avatar is requested only when a URL is present; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(),avatar_IV);
        }
        // An empty phone relabels the phone button for binding, hides the password button and sets
        // VIEW_TYPE to 2. With a phone, these views keep their layout state.
        if(TextUtils.isEmpty(user.getPhone())){
            ChangePhone_BT.setText("手机绑定");
            ChangePassword_BT.setVisibility(View.INVISIBLE);
            VIEW_TYPE = 2;
        }
        // The name line shows the phone when there is one and falls back to the nickname.
        Name_TV.setText(TextUtils.isEmpty(user.getPhone())?user.getNickName():user.getPhone());
    }
}
