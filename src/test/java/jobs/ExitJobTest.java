package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/** The back key goes to the game; exit shows the server's ad, cancel stays, confirm logs out and ends. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @Test
    public void exitDialogCancelStaysConfirmEnds() {
        Host host = Host.launch();
        host.loginAsVisitor();
        host.awaitLine("SSSdkProxy.OnLoginSuc");
        host.click("dia_notice_back");
        // The float button's window is on top but takes no keys: back reaches the game.
        host.back();
        assertNotNull(host.awaitLine("UnitySendMessage SSAppProxy.OnExit"));
        assertFalse(host.activity.isFinishing());

        host.call("exit");
        assertNotNull(host.awaitLine("/api/Common/dropOut uid="));
        assertEquals(View.VISIBLE, host.find("dia_exit_img").getVisibility());
        assertTrue(host.await(() -> ((ImageView) host.find("dia_exit_img")).getDrawable() != null));
        host.click("dia_exit_contiue");
        assertNull(host.find("dia_exit_exit"));
        assertFalse(host.activity.isFinishing());

        host.call("exit");
        host.click("dia_exit_exit");
        assertNotNull(host.awaitLine("UnitySendMessage SSSdkProxy.OnLogout"));
        assertNotNull(host.awaitLine("/api/Common/loginOut uid="));
        assertTrue(host.activity.isFinishing());
    }
}
