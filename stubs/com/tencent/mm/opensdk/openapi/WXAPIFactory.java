package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk, served on Maven Central as an AAR but kept out of this
 * build, which takes only the libraries its README lists). WeChat login and pay go through the WeChat app and
 * WeChat's servers, which cannot run here. What it answers comes from the device:
 * isWXAppInstalled is true only when the WeChat package (com.tencent.mm) is installed, which on Robolectric
 * only a test's own call to its PackageManager does; sendReq then hands the request to WeChat's entry activity,
 * as the real SDK does, and WeChat's answer would come back to the game's own wxapi.WXEntryActivity.
 * Without WeChat sendReq returns false.
 */
public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context.getApplicationContext(), appId);
    }

    private static class StandInWXAPI implements IWXAPI {
        private final Context mContext;
        private String appId;

        StandInWXAPI(Context context, String appId) {
            mContext = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.d(TAG, "registerApp " + appId);
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                Log.d(TAG, "sendReq: WeChat is not installed");
                return false;
            }
            if (req.transaction == null) {
                req.transaction = String.valueOf(System.currentTimeMillis());
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("_mmessage_appPackage", mContext.getPackageName());
            bundle.putString("_wxapi_appid", appId);
            Intent intent = new Intent();
            intent.setClassName(WECHAT_PACKAGE, "com.tencent.mm.plugin.base.stub.WXEntryActivity");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "sendReq: " + e.getMessage());
                return false;
            }
            Log.d(TAG, "sendReq " + bundle);
            return true;
        }
    }
}
