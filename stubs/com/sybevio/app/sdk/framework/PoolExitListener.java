/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolExitListener: told when the game may exit.
 */
package com.sybevio.app.sdk.framework;

public interface PoolExitListener {

    void onExitGame();
}
