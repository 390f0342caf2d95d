/*
 * Singleton that installs itself as the process-wide default uncaught-exception handler. For each
 * crash it logs the package name, thread name and stack trace. It then passes the crash on to
 * whatever handler was installed before init.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getName();

    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // This guard stops a second init from storing this handler as its own successor, which
        // would recurse in uncaughtException.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // mContext is set by the same init call that installs this handler, so it is present
        // whenever this runs.
        ULogUtil.e(TAG, mContext.getPackageName() + " uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        // With no earlier handler, the exception stops here after logging.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
