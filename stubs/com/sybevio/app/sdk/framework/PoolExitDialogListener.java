/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolExitDialogListener: the answer of the channel's exit dialog: code 1 exit.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExitDialogListener {

    void onDialogResult(int code, String msg);
}
