/*
 * Callback interface with separate hooks for raw response, object or string success, error and
 * failure.
 */
package com.game.sdk.reconstract.listeners;

public interface IHttpRequestCallback {
    void onResponse(Object object);

    void onSuccess(Object object);

    void onStringSuccess(String response);

    void onError(String error);

    void onFail(String msg);
}
