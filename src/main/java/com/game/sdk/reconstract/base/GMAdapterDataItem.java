/*
 * Pairs an adapter row's view type with an untyped payload that callers cast according to that
 * type.
 */
package com.game.sdk.reconstract.base;

/**
 * 列表适配器的数据项：类型 + 数据
 */
public class GMAdapterDataItem {

    public int type;
    public Object data;

    public GMAdapterDataItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
