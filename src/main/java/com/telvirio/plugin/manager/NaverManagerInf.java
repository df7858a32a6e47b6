/*
 * Abstract Naver manager resolved once from PluginManagerFactory's NAVER entry, with NaverEmpty as
 * the fallback. getInstance therefore never returns null, and callers need no null check before
 * invoking it.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.content.Context;

import com.telvirio.plugin.empty.NaverEmpty;
import com.telvirio.plugin.listener.NaverInf;

public abstract class NaverManagerInf {
    private static NaverManagerInf INSTANCE = null;

    /**
     * After the first call the factory is not consulted again, so the returned object never
     * changes for the life of the process.
     */
    public static NaverManagerInf getInstance() {
        if (INSTANCE == null) {
            synchronized (NaverManagerInf.class) {
                if (INSTANCE == null) {
                    Object mInstance = PluginManagerFactory.getInstance().getManager(PluginManagerFactory.ManagerType.NAVER);
                    if (mInstance != null) {
                        INSTANCE = (NaverManagerInf) mInstance;
                    }
                    if (INSTANCE == null) {
                        INSTANCE = new NaverEmpty();
                    }
                }
            }
        }
        return INSTANCE;
    }

    public abstract void init(Activity mActivity, String naverId, String naverSecret, String naverName);

    public abstract void loginInit(Context mContext, String naverId, String naverSecret, String naverName);

    /**
     * Login results arrive through NaverInf; the NaverEmpty fallback never calls it back.
     */
    public abstract void login(Activity mActivity, NaverInf callback);

    public abstract void getCountryCode(Activity mActivity);

    public abstract void startFeed(Activity mActivity, long fid, boolean enabled);

    public abstract void startBoard(Activity mActivity, int bid);

    public abstract void startSorry(Activity mActivity);

    public abstract void finishSdk();
}
