package com.game.sdk.reconstract.model;

/*上一次快速登录的信息*/
public class LastFastLogin {
}
