/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * SDKParams: the channel parameters a plug-in gets at init. The GuangKa plug-in reads none, so it
 * holds none.
 */
package com.ssu8.sdk;

public class SDKParams {
}
