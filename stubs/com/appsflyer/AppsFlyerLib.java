/* Stand-in for the AppsFlyer SDK (not served here): no attribution service; it logs the events it is given. */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * start() needs the dev key given to init(); with no attribution service every install counts as
 * organic. Events are logged with the customer user id.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context, final String key, final AppsFlyerRequestListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(key) || !key.equals(devKey)) {
                if (listener != null) listener.onError(400, "start needs the dev key given to init");
                return;
            }
            if (listener != null) listener.onSuccess();
            if (conversionListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("status", "organic");
                conversionListener.onConversionDataSuccess(data);
            }
        });
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " user=" + customerUserId + " " + eventValues);
    }
}
