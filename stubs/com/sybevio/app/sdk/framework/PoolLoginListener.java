/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolLoginListener: the result of a login.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLoginListener {

    void onLoginSuccess(PoolLoginInfo poolLoginInfo);

    void onLoginFailed(String msg);
}
