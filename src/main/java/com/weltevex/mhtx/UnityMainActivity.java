/*
 * Main Unity activity built on the U8 bridge. After the bridge's onCreate it hides the system
 * bars, restores immersive mode whenever focus returns, and passes creation on to GuangKaSDK. It
 * also gives the game native helpers: battery percentage, copying or reading files from the APK
 * assets, and a restart that relaunches the package's launch intent and kills the process. The
 * back key is turned into an OnExit message to SSAppProxy instead of the default back handling.
 */
package com.weltevex.mhtx;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.dorvaza.sdk.guangka.GuangKaSDK;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnityMainActivity extends U8UnityContext
{
    public static final String APP_CALLBACK_NAME = "SSAppProxy";

    private static IntentFilter batteryFilter;

    /**
     * Set in onCreate; copyFile and readFile depend on onCreate having run first.
     */
    private AssetManager mAssetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        hideVirtualKeysAndFullScreen();

        mAssetManager = getAssets();
        GuangKaSDK.OnActivityCreate(this,savedInstanceState);
    }

    /* 隐藏导航栏和全面屏 */
    protected void hideNavigationBar() {
        // 设置窗口模式为全面屏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.systemUiVisibility = 0x1706; // 设置UI可见性标志
        window.setAttributes(layoutParams);
    }

    /* 隐藏导航栏和全面屏 */
    protected void hideVirtualKeysAndFullScreen() {
        // 设置系统UI的可见性，这里是隐藏虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The immersive flags are reapplied each time the window regains focus.
            hideVirtualKeysAndFullScreen();
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_BACK) {
            UnityPlayer.UnitySendMessage(APP_CALLBACK_NAME, "OnExit", "");
            // super is skipped for the back key, so the default back handling never starts from
            // this press; the game decides what to do through OnExit.
            return false;
        }
        return super.onKeyDown(pKeyCode, pKeyEvent);
    }

    @Override
    public int getBattleLevel() {
        if (batteryFilter == null)
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // With a null receiver, registerReceiver registers nothing and just returns the last
        // sticky battery intent.
        Intent batteryStatus = this.getApplicationContext().registerReceiver(null, batteryFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // Integer math truncates: level 45 with scale 100 gives 45, and level 7 with scale 10
        // gives 70. The scale default of 1 avoids division by zero when the extra is missing.
        return level * 100 / scale;
    }

    @Override
    public void copyFile(String src, String dst)
    {
        // If the asset cannot be opened, the error is logged and dst is never created; later read
        // or write errors are ignored, and dst may then hold only the bytes written so far.
        InputStream in = null;
        try {
            in = mAssetManager.open(src);
        } catch (IOException e) {
            Log.v("unity", e.getMessage());
        }

        if (in == null)
            return;

        byte[] buffer = new byte[2048];
        int read;

        // try-with-resources closes both the asset stream and the output file, even on error.
        try (InputStream asset = in; FileOutputStream fos = new FileOutputStream(dst)) {
            while ((read = asset.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
        } catch (IOException e) {
        }
    }

    public byte[] readFile(String src)
    {
        InputStream in = null;
        try {
            in = mAssetManager.open(src);
        } catch (IOException e) {
            Log.v("unity", e.getMessage());
        }

        // Returns null only when the asset cannot be opened; on a read error it returns the bytes
        // read so far.
        if (in == null)
            return null;

        byte[] buffer = new byte[1024];
        int read = -1;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream asset = in) {
            while ((read = asset.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.close();
        } catch (IOException e) {
        }

        return output.toByteArray();
    }

    public void doRestart() {
        // The launch intent is started and the process killed on a background thread, while finish
        // runs at once on the calling thread.
        new Thread() {
            @Override
            public void run() {
                Intent i = UnityMainActivity.this.getBaseContext().getPackageManager().getLaunchIntentForPackage(UnityMainActivity.this.getBaseContext().getPackageName());
                // CLEAR_TOP clears any existing instance of the launch activity from the task on
                // relaunch.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UnityMainActivity.this.startActivity(i);
                Process.killProcess(Process.myPid());
            }
        }.start();
        finish();
    }
}
