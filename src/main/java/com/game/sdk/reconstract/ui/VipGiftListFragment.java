/*
 * Shows the VIP gift list. The adapter and a backing list are created in onCreate, views are found
 * by resource name in onCreateView, and onViewCreated sets the title, the back button and the
 * adapter. Every onResume fetches the list through UserCenterManager. On success the response list
 * replaces the adapter data and the local copy, and both callbacks dismiss the host's loading
 * indicator.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.VipGiftListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.VipGiftItemEntity;
import com.game.sdk.reconstract.model.VipGiftListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP礼包列表
 */
public class VipGiftListFragment extends BaseFragment
{
	
	private RelativeLayout close_RL;
	private RelativeLayout titlebar_RL;
	private TextView title_TV;
	private ListView content_LV;
	private List<VipGiftItemEntity> giftList;
	private VipGiftListAdapter adapter;
	
	public VipGiftListFragment()
	{
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter is created in onCreate rather than with the view, so the same instance is
		// attached to the ListView in onViewCreated.
		adapter = new VipGiftListAdapter(getActivity());
		giftList = new ArrayList<>();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutByName(
				"fragment_user_center_vip_gift_list_guaimao"),
				null, false);
		close_RL = (RelativeLayout) view.findViewById(
				getIdByName(
						"rl_user_center_general_title_bar_return_guaimao"));
		titlebar_RL = (RelativeLayout) view.findViewById(
				getIdByName(
						"rl_user_center_general_title_bar_whole"));
		title_TV = (TextView) view.findViewById(
				getIdByName(
						"iv_user_center_general_title_bar_title_guaimao"));
		content_LV = (ListView) view.findViewById(
				getIdByName("lv_user_center_vip_gift_list_content_guaimao"));
		return view;
	}
	
	@Override
	public void onViewCreated(View view,
	                          @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		close_RL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		title_TV.setText("VIP礼包");
		content_LV.setAdapter(adapter);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Fetching on each resume reloads the list whenever the user comes back to this screen.
		requestData();
	}
	
	private void requestData()
	{
		UserCenterManager.requestVipGiftList(new HttpRequestCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				super.onSuccess(data);
				// Loading is dismissed before the result is inspected, in both the success and the
				// failure callback.
				baseActivity.dismissLoading();
				VipGiftListResult listResult =
						(VipGiftListResult) data;
				// A null result or null list leaves the adapter unchanged. The local list is
				// cleared before addAll so it holds only the latest response, with no duplicates.
				if (listResult != null && listResult.list != null)
				{
					adapter.setData(listResult.list);
					giftList.clear();
					giftList.addAll(listResult.list);
				}
			}
			
			@Override
			public void onFail(String msg)
			{
				super.onFail(msg);
				baseActivity.dismissLoading();
			}
		});
	}
}
