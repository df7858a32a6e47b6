/* Stand-in for the Google Mobile Ads SDK (not served here): initialisation, which the rewarded ad asks for before it loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Log.i("AdsStandIn", "initialized for " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
