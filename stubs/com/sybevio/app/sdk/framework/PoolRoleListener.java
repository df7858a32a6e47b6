/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolRoleListener: told when role data has been taken.
 */
package com.sybevio.app.sdk.framework;

public interface PoolRoleListener {

    void onRoleDataSuccess(String message);
}
