/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolLogoutListener: told when the channel has logged the user out.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLogoutListener {

    void onLogoutSuccess();
}
