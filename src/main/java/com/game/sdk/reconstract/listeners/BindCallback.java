package com.game.sdk.reconstract.listeners;

/**
 * Results of a bind status query (first three methods) and of a bind attempt (last two). Each
 * receives the type value.
 */
public interface BindCallback {
    /**
     * 已绑定
     *
     * @param type
     */
    void isBinded(int type);

    /**
     * 未绑定
     *
     * @param type
     */
    void notBinded(int type);

    /**
     * 查询失败
     *
     * @param type
     */
    void queryFailed(int type);

    /**
     * 绑定成功
     *
     * @param type
     */
    void bindSuccess(int type);

    /**
     * 绑定失败
     *
     * @param type
     */
    void bindFailed(int type);
}
