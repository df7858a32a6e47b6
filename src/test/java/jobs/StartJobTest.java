package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ssu8.sdk.U8SDK;
import com.telvirio.plugin.manager.SDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.SdkConfig;
import start.Host;

/** The Application reads its settings and the server's config, then UnityMainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /** The server is up before the Application starts, as on a device. */
    @BeforeClass
    public static void backend() {
        Host.startBackend();
    }

    @Test
    public void applicationInitialisesAndTheActivityOpens() {
        assertEquals("10001", SdkConfig.appId);
        assertTrue("remote config from sdkConfig", new Host().await(() -> SDKManager.getInstance().getConfigBean() != null));

        Host host = Host.launch();
        assertFalse(host.activity.isFinishing());
        assertSame(host.activity, U8SDK.getInstance().getContext());
        assertTrue(((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }
}
