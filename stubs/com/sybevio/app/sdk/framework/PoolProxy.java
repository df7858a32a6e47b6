/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolProxy: base of the channel proxy. PoolSdkHelper calls the channel through it and leaves the
 * game's listeners in its fields, where the channel reports back.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Map;

public abstract class PoolProxy {

    protected PoolSDKCallBackListener callBackListener;
    protected PoolLoginListener loginListener;
    protected PoolLogoutListener logoutListener;
    protected PoolPayListener payListenter;
    protected PoolExitDialogListener exitDialogListener;
    /** The custom string of the running login. */
    protected String loginCustomString;
    /** The channel's id of the logged-in user. */
    protected String sdkUserId;

    protected PoolLoginInfo createLoginInfo() {
        return new PoolLoginInfo();
    }

    /**
     * Address of the pool server's order service. That server is not part of this build:
     * PoolPayCreateOrder makes the order here, so there is none.
     */
    protected String createPayCreateOrderUrl() {
        return null;
    }

    /** Whether the key was handled; the framework handles none. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** The framework's init of the channel; it answers through callBackListener (11 ok, -11 failed). */
    public abstract void onCreate(Activity activity);

    public abstract void activityOnCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void login(Activity activity, String customStr);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract boolean hasSwitchAccount();

    public abstract boolean hasLogout();

    public abstract boolean hasExitDialog();

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void showExitDialog(Activity activity);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract void getChannelParams();

    public abstract void trackEvent(Context context, String eventType, Map<String, Object> eventValue);
}
