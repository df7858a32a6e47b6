/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8SDK: holds the game activity, loads the user and pay plug-ins named in
 * assets/u8_plugin_config.properties, passes the activity's lifecycle to the plug-in's callback and
 * relays the plug-ins' results to the game's U8InitListener.
 */
package com.ssu8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ssu8.sdk.platform.U8InitListener;
import com.ssu8.sdk.plugin.U8Pay;
import com.ssu8.sdk.plugin.U8User;
import com.ssu8.sdk.verify.UToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class U8SDK {

    private static final String TAG = "U8SDK";
    /** Names the plug-in classes: key "user" (a U8UserAdapter) and key "pay" (a U8PayAdapter). */
    private static final String PLUGIN_CONFIG = "u8_plugin_config.properties";

    private static U8SDK instance;

    private FragmentActivity context;
    private SDKParams sdkParams;
    private ActivityCallbackAdapter activityCallback;
    private U8InitListener listener;

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Called by U8Platform.init: the game activity (a FragmentActivity) and the game's listener. */
    public void setContext(Activity activity, U8InitListener listener) {
        this.context = (FragmentActivity) activity;
        this.listener = listener;
    }

    /** Loads the plug-ins again; each is built with the game activity. */
    public void init(Activity activity) {
        this.context = (FragmentActivity) activity;
        this.sdkParams = new SDKParams();
        Properties config = new Properties();
        try (InputStream in = activity.getAssets().open(PLUGIN_CONFIG)) {
            config.load(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + PLUGIN_CONFIG, e);
        }
        U8User.getInstance().init(newPlugin(config.getProperty("user"), U8UserAdapter.class));
        U8Pay.getInstance().init(newPlugin(config.getProperty("pay"), U8PayAdapter.class));
    }

    private <T> T newPlugin(String className, Class<T> type) {
        if (className == null) {
            Log.e(TAG, "no " + type.getSimpleName() + " plug-in in " + PLUGIN_CONFIG);
            return null;
        }
        try {
            return type.cast(Class.forName(className.trim()).getConstructor(FragmentActivity.class).newInstance(context));
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot load the plug-in " + className, e);
            return null;
        }
    }

    public FragmentActivity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /** Runs at once on the main thread; from any other thread it is posted to the main looper. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /*============ plug-in results, relayed to the game's listener ===========*/

    /**
     * 1 init done and 2 not inited go to onInitResult; 10 pay ok and 11 pay failed to onPayResult.
     * 0 (no network) and 4 (the openId, ahead of the token that onAuthResult brings) are only logged.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener == null) {
            return;
        }
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 10:
            case 11:
                listener.onPayResult(code, msg);
                break;
            default:
                break;
        }
    }

    /** A token that reports failure is a login failure (5). */
    public void onAuthResult(UToken token) {
        if (listener == null) {
            return;
        }
        if (!token.isSuc()) {
            listener.onLoginResult(5, null);
        } else if (token.isSwitchAccount()) {
            listener.onSwitchAccount(token);
        } else {
            listener.onLoginResult(4, token);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onForceRelogin() {
        if (listener != null) {
            listener.onForceRelogin();
        }
    }

    /*============ activity lifecycle, passed to the plug-in's callback ===========*/

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
