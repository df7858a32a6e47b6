package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** The game's initSDK ends, after the server's SdkInit, in OnInitSuc with the channel key. */
@RunWith(RobolectricTestRunner.class)
public class InitSdkJobTest {

    @Test
    public void initSdkReportsOnInitSuc() {
        Host host = Host.launch();
        String line = host.awaitLine("SSSdkProxy.OnInitSuc");
        assertEquals("UnitySendMessage SSSdkProxy.OnInitSuc {\"channelKey\":\"telvirio_android_mhtx\",\"extraData\":\"\"}",
                line.trim());
        assertNull(host.dialog());
    }
}
