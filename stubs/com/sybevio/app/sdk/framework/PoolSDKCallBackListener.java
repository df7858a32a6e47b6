/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolSDKCallBackListener: the result of the channel's init: code 11 ok, -11 failed.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSDKCallBackListener {

    void poolSdkCallBack(int code, String msg);
}
