package com.bun.miitmdid.core;

/**
 * Stand-in for the MSA OAID library's result codes (com.bun.miitmdid.core.ErrorCode), which no registry serves.
 */
public class ErrorCode {
    //不支持的设备
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    //结果在回调中异步返回
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    //反射调用出错
    public static final int INIT_HELPER_CALL_ERROR = 1008615;
}
