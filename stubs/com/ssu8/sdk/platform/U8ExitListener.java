/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8ExitListener: told when the game should exit.
 */
package com.ssu8.sdk.platform;

public interface U8ExitListener {

    void onGameExit();
}
