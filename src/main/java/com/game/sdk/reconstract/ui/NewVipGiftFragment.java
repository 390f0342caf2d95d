/*
 * Shows the user's VIP level and growth. onViewCreated calls setData and wires the back and detail
 * buttons. setData loads the avatar and asks UserCenterManager for VIP info. The success callback
 * writes the colored greeting and hint, stores the rights URL in detailUrl, works out the level
 * labels and animates the progress bar. The detail button passes detailUrl as the "url" argument
 * to NewVipDetailH5Fragment, so that page gets an empty URL until a request has succeeded.
 */
package com.game.sdk.reconstract.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.PercentHorizontalView;

/**VIP权益界面*/
public class NewVipGiftFragment extends UserBaseFragment implements View.OnClickListener {
    private static final String TAG = NewVipGiftFragment.class.getName();
    private RelativeLayout back;
    private ImageView avatar_IV;
    private PercentHorizontalView progress_PHV;
    private TextView currentLevel_TV;
    private TextView nextLevel_TV;
    private TextView vipLevel_TV;
    private TextView vipHint_TV;
    private TextView vipPercent_TV;
    private TextView title_TV;
    private Button VipDetail_BT;
    /**
     * The labels at the bar's two ends, written only by the VIP info callback.
     */
    private String vipLevel = "";
    private String nextvipLevel = "";
    /**
     * The rights page URL from the last successful VIP request; it is empty before that.
     */
    private String detailUrl = "";

    public NewVipGiftFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_new_vip_center"), null, false);
        back = view.findViewById(getIdByName("rl_back_gm"));
        avatar_IV = view.findViewById(getIdByName("iv_user_info_avatar_gm"));
        currentLevel_TV = view.findViewById(getIdByName("tv_vip_growth_progress_current_level_guaimao"));
        nextLevel_TV = view.findViewById(getIdByName("tv_vip_growth_progress_next_level_guaimao"));
        progress_PHV = view.findViewById(getIdByName("phv_vip_growth_progress_bar_guaimao"));
        vipLevel_TV = view.findViewById(getIdByName("tv_vip_info_name_gm"));
        vipHint_TV = view.findViewById(getIdByName("tv_vip_growth_progress_vip_count_guaimao"));
        vipPercent_TV = view.findViewById(getIdByName("tv_vip_growth_progress_growth_count_guaimao"));
        VipDetail_BT = (Button)view.findViewById(getIdByName("bt_vip_personal_rights"));
        title_TV = (TextView)view.findViewById(getIdByName("tv_title_gm"));
        if(PluginDataUtils.getInstance().isWsyRed()){
            title_TV.setTextColor(Color.parseColor("#FF5757"));
            VipDetail_BT.setBackgroundResource(Config.getDrawableByName("bg_user_center_function_bar_red_coners_guaimao"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData(UserModel.getInstance().getUser());
        back.setOnClickListener(this);
        VipDetail_BT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back.getId()) {
            finishActivity();
        }
        // A fresh Bundle is attached on each click, so the detail page gets the current detailUrl
        // under the key it reads.
        if (v.getId()==VipDetail_BT.getId()){
            NewVipDetailH5Fragment newVipDetailH5Fragment = NewVipDetailH5Fragment.
                    getFragmentByName(baseActivity,NewVipDetailH5Fragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("url",detailUrl);
            newVipDetailH5Fragment.setArguments(bundle);
            NewVipGiftFragment.this.redirectFragment(newVipDetailH5Fragment);
        }
    }

    public void setData(User user) {
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(), avatar_IV);
        }
        // The views are filled only inside the callback. A failure shows its message as a short
        // toast and leaves them unchanged.
        UserCenterManager.requestVipInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                VipInfoEntity info = (VipInfoEntity) data;
                // A null result is ignored, leaving every label and detailUrl as they were.
                if (info != null) {
                    detailUrl = info.getVip_rights();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("尊敬的VIP" + info.getVip_level() + "您好！");
                    SpannableStringBuilder hintBuilder = new SpannableStringBuilder("VIP" + info.getVip_level() + "  当前成长值：" + info.getGrowth());
                    // Both spans are orange by default and red on red-theme channels. Two objects
                    // are needed because setting the same span twice on one text moves it rather
                    // than adding a second.
                    ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#FF8A00"));
                    ForegroundColorSpan growthColor = new ForegroundColorSpan(Color.parseColor("#FF8A00"));
                    //渠道数据处理
                    if(PluginDataUtils.getInstance().isWsyRed()) {
                         color = new ForegroundColorSpan(Color.parseColor("#FF5757"));
                         growthColor = new ForegroundColorSpan(Color.parseColor("#FF5757"));
                    }
                    // The offsets follow the fixed prefixes: "尊敬的VIP" is 6 chars and "VIP" is 3,
                    // so the level starts at index 6 and 3. For level "5", the greeting span is
                    // 6..7 and the hint span is 3..6 (the digit plus two spaces). Growth then
                    // starts at 3+1+8=12, since "  当前成长值：" is 8 chars. For level "12" these become
                    // 6..8, 3..5 and 13.
                    if (info.getVip_level().length() > 1) {
                        spannableStringBuilder.setSpan(color, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintBuilder.setSpan(color, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintBuilder.setSpan(growthColor, 13, hintBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.setSpan(color, 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintBuilder.setSpan(color, 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintBuilder.setSpan(growthColor, 12, hintBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    vipLevel_TV.setText(spannableStringBuilder);
                    vipHint_TV.setText(hintBuilder);
                    // Shows growth against the next level's threshold, for example 350/500.
                    vipPercent_TV.setText(info.getGrowth() + "/" + info.getNext_vip_growth());
                    // When growth compares equal to next_vip_growth, the bar is drawn full and
                    // labeled from the level below to the current one. For example, level 3 shows
                    // V2 to V3 at 100.
                    if (Integer.valueOf(info.getGrowth()).equals(info.getNext_vip_growth())) {
                        nextvipLevel = info.getVip_level();
                        vipLevel = String.valueOf(Integer.valueOf(info.getVip_level()) - 1);
                        currentLevel_TV.setText("V" + vipLevel);
                        nextLevel_TV.setText("V" + nextvipLevel);
                        drawProgress(100);
                    } else {
                        vipLevel = info.getVip_level();
                        // Otherwise the bar runs from the current level to the next, for example
                        // V3 to V4, and caculateProgress sets how full it is.
                        nextvipLevel = String.valueOf(Integer.valueOf(info.getVip_level()) + 1);
                        currentLevel_TV.setText("V" + vipLevel);
                        nextLevel_TV.setText("V" + nextvipLevel);
                        drawProgress(caculateProgress(info));
                    }
                }
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
            }
        });

    }

    private void drawProgress(int progress) {
        // Animates from 0 to the target over 2000 ms and pushes each integer frame value to the
        // bar, so every call refills the bar from empty.
        ValueAnimator anim = ValueAnimator.ofInt(0, progress);
        anim.setDuration(2000L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                progress_PHV.setProgress(value);
            }
        });
        anim.start();
    }

    /**
     * Measures growth from the current level's threshold. With vip_growth 200, growth 350 and next
     * 500, it passes 150 and 300 to GlobalUtil.accuracy with 2 as the last argument. The returned
     * string is cut at its first dot before parsing, so a result like "37.5" becomes 37. A string
     * that is not an integer at that point throws NumberFormatException.
     */
    private int caculateProgress(VipInfoEntity info) {
        int currentProgress = Integer.valueOf(info.getGrowth()) - Integer.valueOf(info.getVip_growth());
        int totalProgress = Integer.valueOf(info.getNext_vip_growth()) - Integer.valueOf(info.getVip_growth());
        String resultStr = GlobalUtil.accuracy(currentProgress, totalProgress, 2);
        if (resultStr.contains(".")) {
            resultStr = resultStr.substring(0, resultStr.indexOf("."));
        }
        int progress = Integer.valueOf(resultStr);
        return progress;
    }
}
