/*
 * Implements every IHttpRequestCallback method with an empty body, so a caller subclasses it and
 * overrides only the callbacks it needs.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 网络请求回调的空实现，按需复写
 */
public class HttpRequestCallback implements IHttpRequestCallback {

    @Override
    public void onResponse(Object object) {
    }

    @Override
    public void onSuccess(Object object) {
    }

    @Override
    public void onStringSuccess(String response) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFail(String msg) {
    }
}
