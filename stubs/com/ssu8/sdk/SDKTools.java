/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * SDKTools: device helpers.
 */
package com.ssu8.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
