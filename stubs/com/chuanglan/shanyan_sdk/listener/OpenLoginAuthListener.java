package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a listener of Chuanglan's ShanYan one-key login SDK (com.chuanglan.shanyan_sdk); see OneKeyLoginManager.
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
