/*
 * Requests the OAID from the MSA library and relays it. getDeviceIds starts the library with this
 * object as listener. An immediate return code other than 0 or INIT_ERROR_RESULT_DELAY marks OAID
 * as unsupported in GMSDK. The answer arrives later through OnSupport, which forwards the OAID to
 * the AppIdsUpdater given at construction.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.game.sdk.GMSDK;

/**
 * 通过移动安全联盟(MSA)的SDK获取OAID
 */
public class MiitHelper implements IIdentifierListener {
    private static final String TAG = MiitHelper.class.getName();

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int nres = MdidSdkHelper.InitSdk(cxt, true, this);
        if (nres != 0 && nres != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            //不支持的设备、厂商，配置文件或调用出错，都取不到OAID
            GMSDK.setIsSupportOaid(false, nres);
        }
        ULogUtil.d(TAG, "getDeviceIds return value: " + nres);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier ends the callback without notifying the listener.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        ULogUtil.d(TAG, "OnSupport isSupport=" + isSupport + " oaid=" + oaid);
        // Unsupported devices are flagged in GMSDK, yet the OAID read above is still passed to the
        // listener.
        if (!isSupport) {
            GMSDK.setIsSupportOaid(false);
        }
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
