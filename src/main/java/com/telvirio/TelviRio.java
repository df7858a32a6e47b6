/*
 * Defines the abstract facade that callers use for init, login, payment, sharing, ads, events and
 * forwarded Activity lifecycle calls. getInstance lazily builds a single process-wide instance by
 * reflection. It takes the class name from SDKImplBaseFactory.getImplClass and falls back to
 * DoKiBridge on any failure. Only openProcotol and appraise have defaults here; every other
 * operation is left to the implementation.
 */
package com.telvirio;

import sdk.bridge.DoKiBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.data.LoginInfo;
import com.telvirio.data.PayInfo;
import com.telvirio.data.RoleInfo;
import com.telvirio.listener.AdListner;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.listener.UserListener;
import com.telvirio.share.ShareType;

import java.util.List;

public abstract class TelviRio {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly built instance.
     */
    private static volatile TelviRio telviRio;

    /**
     * Double-checked locking means only the first caller pays for the lock and the reflection. Any
     * exception, including the IllegalArgumentException from SDKImplBaseFactory.getInstance or a
     * class that cannot be found or instantiated, is printed and replaced by the fallback.
     */
    public static TelviRio getInstance( ) {
        if (telviRio == null) {
            synchronized (TelviRio.class) {
                if (telviRio == null) {
                    try {
                        // The named class must extend TelviRio and have a public no-arg
                        // constructor.
                        telviRio = (TelviRio) Class.forName(SDKImplBaseFactory.getInstance().getImplClass()).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Once the fallback is stored, the field is no longer null, so the process
                        // keeps using DoKiBridge with no second attempt.
                        telviRio = new DoKiBridge();
                    }
                }
            }
        }
        return telviRio;
    }


    /**
     * 初始化SDK
     */
    public abstract void initInterface(Activity activity, BKListener bkListener);

    /**
     * 登录
     */
    public abstract void login(Activity activity, BKInf<LoginInfo> bkInf);

    /**
     * 退出登录
     */
    public abstract void logout();

    /**
     * 生命周期
     */
    public abstract void onCreate(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Defaults to false. OverSeaSDKImpl does not override it.
     */
    public boolean openProcotol() {
        return false;
    }

    public abstract void openLog(boolean isOpen);

    public abstract void onNewIntent(Intent intent);

    public abstract void upRoleData(Activity activity, RoleInfo roleInfo);

    public abstract void payment(Activity activity, PayInfo payInfo, BKListener bkListener);

    public abstract void share(Activity activity, ShareType shareType, Uri uri, BKListener bkListener);

    public abstract void showAd(Activity activity, AdType adType, AdListner listner);

    public abstract String getAgent(Context context);


    public abstract void setUserListener(UserListener userListener);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void logCustomEvent(Context context, String eventname, Bundle params);

    public abstract void openGame(Activity activity);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void exit(Activity activity, BKListener bkListener);

    /**
     * The default does nothing and never calls the listener. OverSeaSDKImpl overrides it with the
     * Play review flow.
     */
    public void appraise(Activity activity, BKListener bkListener) {

    }

    public abstract void preRegister(Activity activity, BKListener bkListener);

    public abstract void queryLocalGoods(Activity activity, List<String> skuIds, BKInf<List<LPDetailsInfo>> inf);

    /**
     * Returns the Activity the implementation currently holds, which may be null before any
     * lifecycle or init call.
     */
    public abstract Activity getActivity();
}
