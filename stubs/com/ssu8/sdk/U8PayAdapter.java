/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8PayAdapter: base of a pay plug-in.
 */
package com.ssu8.sdk;

public abstract class U8PayAdapter {

    public abstract void pay(PayParams params);
}
