/*
 * Part of the pool framework replacement (the pool framework is not served; this is a small working
 * version with the members the GuangKa plug-in and PoolProxyChannel use).
 * PoolSdkHelper: the game's entry to the framework. It finds the channel proxy
 * (com.sybevio.app.sdk.PoolProxyChannel) by reflection, calls it with the game activity and leaves
 * each listener in the proxy's fields for the channel's answer.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Map;

public class PoolSdkHelper {

    private static final String PROXY_CLASS = "com.sybevio.app.sdk.PoolProxyChannel";

    /** Set by the channel once its init has started. */
    public static boolean hasInit = false;

    private static Activity activity;
    private static PoolProxy proxy;

    private static PoolProxy proxy() {
        if (proxy == null) {
            try {
                proxy = (PoolProxy) Class.forName(PROXY_CLASS).getMethod("getInstance").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no pool proxy " + PROXY_CLASS, e);
            }
        }
        return proxy;
    }

    /** Reads the settings and starts the channel's init; the result goes to listener. */
    public static void init(Activity act, PoolSDKCallBackListener listener) {
        activity = act;
        PoolSdkConfig.readPoolSdkConfigData(act);
        proxy().callBackListener = listener;
        proxy().onCreate(act);
    }

    public static void onCreate(Activity act, Bundle savedInstanceState) {
        activity = act;
        proxy().activityOnCreate(act, savedInstanceState);
    }

    public static void onStart() {
        proxy().onStart(activity);
    }

    public static void onStop() {
        proxy().onStop(activity);
    }

    public static void onDestroy() {
        proxy().onDestroy(activity);
    }

    public static void onResume() {
        proxy().onResume(activity);
    }

    public static void onPause() {
        proxy().onPause(activity);
    }

    public static void onRestart() {
        proxy().onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        proxy().onNewIntent(activity, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        proxy().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        proxy().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        proxy().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // The channel proxy has no hook for these four.
    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        proxy().logoutListener = listener;
    }

    public static void login(String custom, PoolLoginListener listener) {
        proxy().loginListener = listener;
        proxy().login(activity, custom);
    }

    public static boolean hasLogout() {
        return proxy().hasLogout();
    }

    public static void logout(Context context) {
        proxy().logout(activity);
    }

    public static boolean hasSwitchAccount() {
        return proxy().hasSwitchAccount();
    }

    public static void switchAccount(Context context) {
        proxy().switchAccount(activity);
    }

    public static boolean hasChannelCenter() {
        return proxy().hasChannelCenter(activity);
    }

    public static void openChannelCenter() {
        proxy().openChannelCenter(activity);
    }

    /** The channel has no forum to open. */
    public static void openForum() {
        PoolSdkLog.logInfo("openForum: the channel has no forum");
    }

    public static boolean hasExitDialog() {
        return proxy().hasExitDialog();
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        proxy().exitDialogListener = listener;
        proxy().showExitDialog(activity);
    }

    /** Exit without a channel dialog: the framework has nothing to close first. */
    public static void exitGame(PoolExitListener listener) {
        listener.onExitGame();
    }

    public static void pay(PoolPayInfo info, PoolPayListener listener) {
        proxy().payListenter = listener;
        proxy().pay(activity, info);
    }

    /** The channel takes role data without an answer; once handed on, it counts as done. */
    public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
        proxy().submitRoleData(activity, info);
        listener.onRoleDataSuccess("success");
    }

    /** Synchronous: the caller clears the map right after. */
    public static void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        proxy().trackEvent(context, eventType, eventValue);
    }

    /** The game's channel id (setting gamechannelid). */
    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }
}
