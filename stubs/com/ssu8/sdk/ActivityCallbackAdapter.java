/*
 * Part of the U8 framework replacement (the U8 framework is not served; this is a small working
 * version with the members the game bridge and the GuangKa plug-in use).
 * ActivityCallbackAdapter: the activity events a plug-in can take; every one does nothing here.
 */
package com.ssu8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ActivityCallbackAdapter {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    /** Returns whether the event was consumed. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
