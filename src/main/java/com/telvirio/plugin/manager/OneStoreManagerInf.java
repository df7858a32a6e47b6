/*
 * Abstract in-app payment manager for the ONESTORE plugin, obtained once through
 * PluginManagerFactory and falling back to OneStoreEmpty, so getInstance never returns null.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Intent;

import com.telvirio.plugin.empty.OneStoreEmpty;
import com.telvirio.plugin.listener.OneStoreInitInf;

public abstract class OneStoreManagerInf {
    private static OneStoreManagerInf INSTANCE = null;

    /**
     * Uses the same double-checked, cache-forever lookup as the other plugin managers; a non-null
     * factory result must be a OneStoreManagerInf or the cast throws.
     */
    public static OneStoreManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (OneStoreManagerInf.class) {
                if (INSTANCE == null) {
                    Object mInstance = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.ONESTORE);
                    if (mInstance != null) {
                        INSTANCE = (OneStoreManagerInf) mInstance;
                    }
                    if (INSTANCE == null) {
                        INSTANCE = new OneStoreEmpty();
                    }
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Setup, payment and disconnection results come back through the OneStoreInitInf passed here.
     */
    public abstract void init(Activity mActivity, String key, OneStoreInitInf callback);

    public abstract void payDestory();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void consumePuchase();

    public abstract void oneStorePlay(Activity mActivity, String productId, String developerPayload);
    public abstract void queryPurchasesAsync();
}
