/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolPayListener: the result of a payment.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {

    void onPaySuccess(String cpOrderId);

    void onPayFailed(String cpOrderId, String errMsg);
}
