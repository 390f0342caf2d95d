package com.game.sdk.reconstract.base;

/**
 * 接口返回 data 的基础实体，字段名即服务端返回的 json 名
 */
public class BaseResult {

    /**
     * 心跳事件类型：1、2 时强制下线
     */
    public String event_type;
    /**
     * 已游玩时长
     */
    public String active_time;
    /**
     * 防沉迷限制类型
     */
    public String limit_login;
    /**
     * 剩余可玩时间（秒）
     */
    public String time_left;
    /**
     * 防沉迷提示文案
     */
    public String realname_error;
    /**
     * 验证码首位，用于输入框提示
     */
    public String firstNum;
}
