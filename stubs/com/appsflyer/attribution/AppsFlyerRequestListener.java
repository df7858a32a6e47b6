/* Stand-in for the AppsFlyer SDK (not served here): no attribution service; it logs the events it is given. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
