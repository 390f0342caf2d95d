/*
 * Shows a VIP member's level, growth value, privilege rows and the cost of reaching the next
 * level. onCreateView finds the views by resource name, wires the back button and styles the
 * title. onViewCreated requests a VipInfoEntity from UserCenterManager; on success, refreshData
 * fills the level icon, growth text, privilege enable states, pending-gift tips, progress view and
 * next-level cost. When the action declared in listReceiveActions arrives, the fragment redirects
 * to the activity-list fragment.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.VipInfoEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.views.VipGrowthHorizontalView;
import com.game.sdk.reconstract.views.VipTermsInfoItemView;

import java.util.Locale;

public class VipInfoDetailFragment extends UserBaseFragment {

	private RelativeLayout return_RL;
	private TextView title_TV;
	private VipGrowthHorizontalView growthHorizontalView_VHV;
	/**
	 * Each privilege row is enabled in refreshData by a minimum VIP level. update_VIIV also
	 * receives the whole entity after each successful fetch.
	 */
	private VipTermsInfoItemView week_VIIV, activity_VIIV, birthday_VIIV, update_VIIV, service_VIIV, game_VIIV, festival_VIIV;
	private ImageView vipLevle_IV;
	private TextView growthTips_TV;
	private TextView needCost_TV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutByName(
				"fragment_user_center_vip_info_guaimao"), null, false);
		title_TV = view.findViewById(getIdByName(
				"iv_user_center_general_title_bar_title_guaimao"));
		week_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_week_guaimao"));
		activity_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_activity_guaimao"));
		birthday_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_birthday_guaimao"));
		update_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_update_guaimao"));
		service_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_service_guaimao"));
		game_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_game_guaimao"));
		festival_VIIV = view.findViewById(getIdByName("vitv_vip_info_list_term_festival_guaimao"));
		vipLevle_IV = view.findViewById(getIdByName("iv_vip_info_list_level_guaimao"));
		growthTips_TV = view.findViewById(getIdByName("tv_vip_info_list_member_grow_up_count"));
		needCost_TV = view.findViewById(getIdByName("tv_vip_info_list_next_level_need_cost_tips"));
		growthHorizontalView_VHV = view.findViewById(getIdByName(
				"vghv_vip_info_list_growth_progress_guaimao"));
		return_RL = view.findViewById(getIdByName("rl_user_center_general_title_bar_return_guaimao"));
		return_RL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initViews();
		return view;
	}



	private void initViews() {
		title_TV.setTextColor(Color.parseColor("#e7c68e"));
		title_TV.setText("VIP");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent after onCreateView has assigned every field, so refreshData can use
        // them.
        requestData();
	}

	private void requestData() {
		UserCenterManager.requestVipInfo(new HttpRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				VipInfoEntity model = (VipInfoEntity) data;
				if (model != null) {
					refreshData(model);
					// Only the upgrade row gets the full entity, and only after refreshData has
					// set its enable state and tip.
					if (update_VIIV != null) {
						update_VIIV.setEntity(model);
					}
				}
			}

			@Override
			public void onFail(String msg) {
				GlobalUtil.shortToast(msg);
			}
		});
	}

	private void refreshData(VipInfoEntity entity) {
		if (entity != null) {
			// The drawable name embeds the raw level string: level "3" gives
			// ic_vip_info_list_level_3_guaimao.
			vipLevle_IV.setImageResource(getDrawableByName("ic_vip_info_list_level_" + entity.getVip_level() + "_guaimao"));
			// The level must be a numeric string, or Integer.valueOf throws NumberFormatException.
			// The same holds for the three gift counts parsed below.
			int privilegeLevel = Integer.valueOf(entity.getVip_level());
			growthTips_TV.setText(String.format("成长值：%s", entity.getGrowth()));

			// Thresholds are V1 for week, activity and birthday, V2 for upgrade, V3 for service,
			// V4 for game and V6 for festival. For example, level 3 enables the first five rows
			// and leaves game and festival disabled.
			week_VIIV.setEnableStatus(privilegeLevel >= 1 ? true : false);
			update_VIIV.setEnableStatus(privilegeLevel >= 2 ? true : false);
			activity_VIIV.setEnableStatus(privilegeLevel >= 1 ? true : false);
			birthday_VIIV.setEnableStatus(privilegeLevel >= 1 ? true : false);
			service_VIIV.setEnableStatus(privilegeLevel >= 3 ? true : false);
			game_VIIV.setEnableStatus(privilegeLevel >= 4 ? true : false);
			festival_VIIV.setEnableStatus(privilegeLevel >= 6 ? true : false);

			int weekGiftCount = Integer.valueOf(entity.getWait_to_get_week_vip_gift());
			int activityGiftCount = Integer.valueOf(entity.getVip_activity_count());
			int upgradeGiftCount = Integer.valueOf(entity.getWait_to_get_upgrade_vip_gift());
			// Tips are set only for positive counts, so a count of zero leaves the row's existing
			// tip unchanged.
			if (weekGiftCount > 0) {
				week_VIIV.setTips(String.format(Locale.getDefault(), "【您有%d份周礼包待领取】", weekGiftCount));
			}
			if (activityGiftCount > 0) {
				activity_VIIV.setTips(String.format(Locale.getDefault(), "【%d个VIP活动火热开展中】", activityGiftCount));
			}
			if (upgradeGiftCount > 0) {
				update_VIIV.setTips(String.format(Locale.getDefault(), "【您有%d份升级礼包待领取】", upgradeGiftCount));
			}

			growthHorizontalView_VHV.setData(entity);

			// Level 10 or above shows the super-VIP text. Otherwise, for example, level 3 shows
			// the recharge amount from caculateNextCost needed to reach V4.
			needCost_TV.setText(privilegeLevel >= 10 ?  "您已是超级VIP" : String.format(Locale.getDefault(),
					"您还需充值%s元可升至V%d", caculateNextCost(entity), Integer.valueOf(entity.getVip_level())+1));
		}
	}

	/**
	 * The cost is the growth gap times 0.1, cut to an integer. Next growth 1500 and growth "1234"
	 * give 266 × 0.1 = 26.6, returned as "26". A null model returns "0".
	 */
	private String caculateNextCost(VipInfoEntity model) {
		double cost = 0d;
		if (model != null) {
			// 直接取整，不保留小数
			cost = (model.getNext_vip_growth() - Integer.valueOf(model.getGrowth())) * 0.1d;
		}
		return String.valueOf((int) cost);
	}

	@Override
	public String[] listReceiveActions() {
		return new String[]{
				"bc_for_vip_info_list_open_activity_list"
		};
	}

	@Override
	protected void onMessageReceive(String action, Intent intent) {
		super.onMessageReceive(action, intent);
        if ("bc_for_vip_info_list_open_activity_list".equals(action)) {
            // getFragmentByName obtains a UserCenterActivityListFragment for the host activity,
            // and redirectFragment switches the screen to it.
            UserCenterActivityListFragment activityList = UserCenterActivityListFragment
                    .getFragmentByName(getActivity(), UserCenterActivityListFragment.class);
            redirectFragment(activityList);
        }
	}
}
