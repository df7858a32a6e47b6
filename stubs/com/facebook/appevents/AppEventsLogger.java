/* Stand-in for the Facebook SDK (not served here): logs in one local user, answers its profile, shares at once and logs app events. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/** Logs each app event with its parameters instead of sending it. */
public class AppEventsLogger {
    private final String app;

    private AppEventsLogger(String app) {
        this.app = app;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder sb = new StringBuilder(app).append(' ').append(eventName).append(" {");
        if (parameters != null) {
            for (String key : parameters.keySet()) sb.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEventsLogger", sb.append(" }").toString());
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        logEvent("purchase " + amount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
    }
}
