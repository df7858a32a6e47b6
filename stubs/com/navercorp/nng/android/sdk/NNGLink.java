/* Stand-in for Naver's game lounge SDK (not served here): init only, logged; no lounge is behind it. */
package com.navercorp.nng.android.sdk;

import android.content.Context;
import android.util.Log;

public class NNGLink {
    public static void initModule(Context context, String loungeId, String clientId, String clientSecret) {
        Log.i("NaverLoungeStandIn", "lounge " + loungeId + " initialized for client " + clientId);
    }
}
