/*
 * Abstract reward-ad manager whose single instance comes from PluginManagerFactory's ADMOB entry,
 * or from a do-nothing AdmobEmpty when the factory returns null.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;

import com.telvirio.plugin.empty.AdmobEmpty;
import com.telvirio.plugin.listener.AdInf;

public abstract class AdmobManagerInf {
    /**
     * Ad lifecycle values reported to AdInf.adState.
     */
    public enum State{
        AD_SHOW,
        AD_CLICK,
        AD_REWARD,
        AD_LOAD,
        AD_ERROR
    }
    private static AdmobManagerInf INSTANCE = null;
    /**
     * Double-checked lookup: the factory is asked once, and the chosen instance, plugin or empty,
     * is cached for every later call.
     */
    public static AdmobManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (AdmobManagerInf.class) {
                if (INSTANCE == null) {
                    Object mInstance = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.ADMOB);
                    if (mInstance != null) {
                        INSTANCE = (AdmobManagerInf) mInstance;
                    }
                    if (INSTANCE == null) {
                        INSTANCE = new AdmobEmpty();
                    }
                }

            }
        }
        return INSTANCE;
    }
    public abstract void init(Activity mActivity);
    public abstract void showReward(Activity mActivity,AdInf callback);

}
