package com.weltevex.mhtx;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's host activity: shows the engine's player view and passes the activity's lifecycle and
 * focus to it. It is a support FragmentActivity because the SDK plug-ins take the activity as one.
 */
public class UnityPlayerActivity extends FragmentActivity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Battery level in percent for the game. The host has no reading of its own (-1, unknown);
     * UnityMainActivity reads the battery.
     */
    public int getBattleLevel() {
        return -1;
    }

    /**
     * Copies the asset src to the file dst. The host copies nothing; UnityMainActivity does.
     */
    public void copyFile(String src, String dst) {
    }

    /**
     * Lets the game draw into the notch area along the short edges (API 28 and later). Window
     * attributes may only change on the UI thread, and the game calls from its own thread.
     */
    public void setLayoutParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runOnUiThread(() -> {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            });
        }
    }
}
