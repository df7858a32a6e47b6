/*
 * Launches the host and calls the game-facing methods by name through host.call. It checks their
 * return values and their effects on the activity: subkey, setup flag, support flags, cutout mode,
 * clipboard, and asset read and copy. It then sends the back key and doRestart. doRestart should
 * finish the activity and start it again with CLEAR_TOP.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.dorvaza.sdk.guangka.GuangKaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.Host;

/** The game's utility calls on the activity, then the back key and doRestart. */
@RunWith(RobolectricTestRunner.class)
public class GameUtilitiesJobTest {

    @Test
    public void utilityCallsAnswerTheGame() throws Exception {
        Host host = Host.launch();
        // The returned subkey is reused below as the channel key and as the switchAccount entry.
        String subKey = (String) host.call("getGameSubKey");
        assertEquals("telvirio_android_mhtx", subKey);
        // extras is a JSON string inside the JSON, escaped twice; listing this subkey under
        // switchAccount is expected to set bSwitchAccount, read by reflection.
        host.call("setupWithParams", "{\"channelKey\":\"" + subKey + "\",\"extras\":\"{\\\"switchAccount\\\":[\\\"" + subKey + "\\\"]}\"}");
        Field switchAccount = GuangKaSDK.class.getDeclaredField("bSwitchAccount");
        switchAccount.setAccessible(true);
        assertTrue(switchAccount.getBoolean(GuangKaSDK.getInstance()));

        assertEquals(false, host.call("isSupportAccountCenter"));
        assertEquals(true, host.call("isSupportLogout"));
        assertEquals(true, host.call("isSupportExit"));
        assertEquals(false, host.call("isHairScreen"));
        // The window uses the short-edges cutout mode even though isHairScreen answers false.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                host.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("1", host.call("getSimulatorCode"));
        assertEquals(90, host.call("getBattleLevel"));

        host.call("copyTextToClipboard", "player-42");
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // readFile returns the asset's bytes, and null for an asset that does not exist.
        byte[] asset = (byte[]) host.call("readFile", "dksdk.properties");
        assertTrue(new String(asset, StandardCharsets.UTF_8).contains("dk_appid=10001"));
        assertNull(host.call("readFile", "no_such_asset"));
        File copy = new File(host.activity.getCacheDir(), "copy.properties");
        // copyFile writes the named asset to the given path; the copy must match readFile's bytes
        // exactly.
        host.call("copyFile", "dksdk.properties", copy.getPath());
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        host.back();
        // The back key sends OnExit with an empty message, shown as a space before the line break.
        assertTrue(host.printed().contains("UnitySendMessage SSAppProxy.OnExit \n"));

        // Drops what the SDK started before (its permission request).
        while (shadowOf(host.activity).getNextStartedActivity() != null) continue;
        // Called only after earlier started activities are drained, so the next one seen is the
        // relaunch.
        host.call("doRestart");
        assertTrue(host.activity.isFinishing());
        // The relaunch may be started after doRestart returns, hence the wait.
        assertTrue(host.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null));
        Intent relaunch = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(host.activity.getComponentName(), relaunch.getComponent());
        // The relaunch targets this same activity and carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
