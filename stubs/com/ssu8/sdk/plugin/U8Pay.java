/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8Pay: passes payments to the pay plug-in that U8SDK loaded; before that there is none, and a
 * payment does nothing.
 */
package com.ssu8.sdk.plugin;

import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.U8PayAdapter;

public class U8Pay {

    private static U8Pay instance;

    private U8PayAdapter plugin;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void init(U8PayAdapter plugin) {
        this.plugin = plugin;
    }

    public void pay(PayParams params) {
        if (plugin != null) plugin.pay(params);
    }
}
