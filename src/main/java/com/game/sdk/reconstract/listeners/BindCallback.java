package com.game.sdk.reconstract.listeners;

public interface BindCallback {
    /**
     * 已绑定
     *
     * @param errorCode
     */
    void isBinded(int errorCode);

    /**
     * 未绑定
     *
     * @param errorCode
     */
    void notBinded(int errorCode);

    /**
     * 查询失败
     *
     * @param errorCode
     */
    void queryFailed(int errorCode);

    /**
     * 绑定成功
     *
     * @param errorCode
     */
    void bindSuccess(int errorCode);

    /**
     * 绑定失败
     *
     * @param errorCode
     */
    void bindFailed(int errorCode);
}
