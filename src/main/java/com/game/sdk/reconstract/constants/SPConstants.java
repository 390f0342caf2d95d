package com.game.sdk.reconstract.constants;

/**
 * SharedPreferences 的键
 */
public class SPConstants {
    /**
     * 游戏推荐弹窗：当前周期的首次日期
     */
    public static final String GM_GAME_RECOMMEND_CONTROL_FIRST_DATE = "gm_game_recommend_control_first_date";
    /**
     * 游戏推荐弹窗：当天已打开次数
     */
    public static final String GM_GAME_RECOMMEND_CONTROL_OPEN_TIMES = "gm_game_recommend_control_open_times";
}
