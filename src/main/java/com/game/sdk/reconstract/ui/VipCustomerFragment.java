/*
 * Shows a VIP contact panel with three tappable areas: close, QQ and WeChat. onCreateView inflates
 * the layout by resource name, looks up the views and tints the title red when the plugin's
 * isWsyRed flag is set. onViewCreated attaches this fragment as the click listener, so the view
 * fields must already be assigned. onClick then either finishes the host activity, opens a QQ chat
 * through a mqqwpa URI, or copies a WeChat ID and launches WeChat.
 */
package com.game.sdk.reconstract.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.data.PluginDataUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;

public class VipCustomerFragment
        extends UserBaseFragment
        implements View.OnClickListener
{
	
	/**
	 * These fields are looked up by resource-id name in onCreateView, and onClick matches the
	 * clicked view's id against them.
	 */
	private LinearLayout QQ_LL;
	private LinearLayout WeChat_LL;
	private RelativeLayout close_RL;
	private TextView title_TV;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutByName(
		        "fragment_new_vipgroup_detail"),
		        null, false);
		
		close_RL = (RelativeLayout) view.findViewById(
		        getIdByName("rl_close_gm"));
		QQ_LL = (LinearLayout) view.findViewById(
		        getIdByName("ll_user_center_vip_qq"));
		WeChat_LL = (LinearLayout) view.findViewById(
		        getIdByName("ll_user_center_vip_wechat"));
		title_TV = (TextView) view.findViewById(
		        getIdByName("tv_title_gm"));
		
		// The title is recoloured only when the plugin reports the isWsyRed flag; otherwise it
		// keeps the layout's own colour.
		if (PluginDataUtils.getInstance().isWsyRed())
		{
			title_TV.setTextColor(Color.parseColor("#ff5757"));
		}
		return view;
	}
	
	@Override
	public void onViewCreated(View view,
	                          @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		close_RL.setOnClickListener(this);
		QQ_LL.setOnClickListener(this);
		WeChat_LL.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		// Each branch compares the clicked view's id with the id of one of the three views found
		// in onCreateView.
		if (v.getId() == close_RL.getId())
		{
			finishActivity();
		}
		if (v.getId() == QQ_LL.getId())
		{
			contactQQ(getActivity(), "123456789");
		}
		if (v.getId() == WeChat_LL.getId())
		{
			GlobalUtil.shortToast("正在跳转微信，微信号已复制到粘贴板");
			contactWeChat();
		}
	}
	
	/**
	 * Builds a mqqwpa chat URI for the given QQ number and fires ACTION_VIEW with it. Any
	 * exception, including no app handling the URI, becomes a toast asking the user to install QQ.
	 */
	public static void contactQQ(Context context, String qq)
	{
		try
		{
			String url =
			        "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			context.startActivity(new Intent(Intent.ACTION_VIEW,
			                                 Uri.parse(url)));
		} catch (Exception e)
		{
			GlobalUtil.shortToast("您还没有安装QQ，请先安装");
		}
	}
	
	private void contactWeChat()
	{
		try
		{
			ClipboardManager clipboardManager = (ClipboardManager) getActivity()
			        .getSystemService(Context.CLIPBOARD_SERVICE);
			// The ID is copied before the launch, so it stays on the clipboard even if WeChat is
			// missing and the launch fails.
			clipboardManager.setText("ExampleService01");
			Intent weChatIntent = new Intent(Intent.ACTION_MAIN);
			ComponentName cmp = new ComponentName("com.tencent.mm",
			                                      "com.tencent.mm.ui.LauncherUI");
			weChatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// An explicit LauncherUI component with NEW_TASK opens WeChat's main screen. Only
			// ActivityNotFoundException is caught here.
			weChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			weChatIntent.setComponent(cmp);
			startActivity(weChatIntent);
		} catch (ActivityNotFoundException e)
		{
			GlobalUtil.shortToast("您还没有安装微信，请先安装");
		}
	}
	
}
