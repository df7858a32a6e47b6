package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telvirio.ui.dialog.BKForceExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.DeviceInfo;
import start.Host;

/** initSDK on a banned device: the force-exit screen with the device's udid, and no OnInitSuc. */
@RunWith(RobolectricTestRunner.class)
public class BannedDeviceJobTest {

    @Test
    public void bannedDeviceGetsTheForceExitScreen() {
        String udid = DeviceInfo.getInstance().getDeviceId();
        System.setProperty("backend.banned", udid);
        Host host = Host.launch();
        assertTrue(host.await(() -> host.dialog() instanceof BKForceExitDialog));
        assertEquals("udid:" + udid, ((TextView) host.find("dia_show_udid")).getText().toString());
        host.back();
        assertTrue(host.dialog() instanceof BKForceExitDialog);
        assertFalse(host.printed().contains("OnInitSuc"));

        // The game may still exit: the SDK logs out without the init data.
        host.call("exit");
        host.click("dia_exit_exit");
        host.pass(1000);
        assertTrue(host.activity.isFinishing());
    }
}
