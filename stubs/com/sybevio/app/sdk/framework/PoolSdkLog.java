/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolSdkLog: the framework's log (tag "PoolSdk"); info lines only once turned on.
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

public class PoolSdkLog {

    private static final String TAG = "PoolSdk";
    private static boolean showLog;

    public static void setIsShowLog(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void logInfo(String msg) {
        if (showLog) {
            Log.i(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
