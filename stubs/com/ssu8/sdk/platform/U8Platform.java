/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * U8Platform: the game's entry to the framework. The game calls from its own thread; each call
 * that reaches a plug-in runs on the main thread, since the plug-ins show dialogs.
 */
package com.ssu8.sdk.platform;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.plugin.U8Pay;
import com.ssu8.sdk.plugin.U8User;

public class U8Platform {

    private static U8Platform instance;

    private U8Platform() {
    }

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    /** Keeps the activity and the listener that the plug-ins' results go to (see U8SDK). */
    public void init(Activity activity, U8InitListener listener) {
        U8SDK.getInstance().setContext(activity, listener);
    }

    /** Loads the plug-ins; the user plug-in starts its SDK's init when it is built. */
    public void initSDK(final Activity activity) {
        U8SDK.getInstance().runOnMainThread(() -> U8SDK.getInstance().init(activity));
    }

    public void setupWithParams(final String params) {
        U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().setupWithParams(params));
    }

    public void login(Activity activity) {
        U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().login());
    }

    public void showAccountCenter() {
        U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().showAccountCenter());
    }

    public void logout() {
        U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().logout());
    }

    public void submitExtraData(final UserExtraData data) {
        U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().submitExtraData(data));
    }

    /** The plug-in's exit flow where it has one; otherwise the game exits at once. */
    public void exitSDK(U8ExitListener listener) {
        if (U8User.getInstance().isSupport("exit")) {
            U8SDK.getInstance().runOnMainThread(() -> U8User.getInstance().exit());
        } else {
            listener.onGameExit();
        }
    }

    public void pay(Activity activity, final PayParams params) {
        U8SDK.getInstance().runOnMainThread(() -> U8Pay.getInstance().pay(params));
    }

    /** Whether the screen has a cutout (notch); known from API 28 once the window is shown. */
    public boolean isHairScreen() {
        Activity activity = U8SDK.getInstance().getContext();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
