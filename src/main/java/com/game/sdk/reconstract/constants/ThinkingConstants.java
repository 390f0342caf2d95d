/*
 * Defines string constants naming the events for the real-name verification dialog being shown,
 * completing successfully and being cancelled.
 */
package com.game.sdk.reconstract.constants;

public class ThinkingConstants {
	
	//-----------------------     登录注册部分事件    ---------------------------------

	// 打开实名认证弹框
	public static final String OPEN_REAL_AUTH_DIALOG = "realauth_view";
	// 实名认证成功
	public static final String REAL_AUTH_SUCCESS = "realauth_success";
	// 实名认证取消
	public static final String REAL_AUTH_FAILURE = "realauth_cancel";


}
