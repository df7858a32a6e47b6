package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Host;

/**
 * The game's logout ends the session on the server (loginOut) and, being the game's own
 * call, gets no OnLogout; switching account from the user centre logs out and tells the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    @Test
    public void logoutEndsTheSessionAndSwitchAccountTellsTheGame() throws Exception {
        Host host = Host.launch();
        host.loginAsVisitor();
        host.click("dia_notice_back");
        host.call("logout");
        assertEquals(1, host.lines("/api/Common/loginOut uid=100001 -> 200").size());
        assertTrue(host.lines("OnLogout").isEmpty());

        host.call("login");
        host.click("act_quick_login");
        host.click("dia_notice_back");
        host.click("float_iv_logo");
        host.js("toSwitchCount");
        assertEquals(2, host.lines("/api/Common/loginOut uid=100001 -> 200").size());
        assertEquals(1, host.lines("SSSdkProxy.OnLogout").size());
    }
}
