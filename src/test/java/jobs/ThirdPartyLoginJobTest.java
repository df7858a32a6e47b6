package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/**
 * The Google, Facebook and Naver buttons that the server's third_party list names log in
 * through the sign-in stand-ins; the same Google user comes back to the same game account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {

    @Test
    public void googleFacebookAndNaverButtonsLogIn() {
        Host host = Host.launch();
        host.call("login");
        assertEquals(View.VISIBLE, host.find("act_login_facebook").getVisibility());
        host.click("act_login_google");
        host.result();
        assertTrue(host.printed().contains("logintype=3 thirdparty=google"));
        assertTrue(host.await(() -> openIds(host).size() == 1));

        otherAccount(host);
        host.click("act_login_google");
        host.result();
        assertTrue(host.await(() -> openIds(host).size() == 2));
        assertEquals(openIds(host).get(0), openIds(host).get(1));

        otherAccount(host);
        host.click("act_login_facebook");
        assertTrue(host.printed().contains("logintype=3 thirdparty=facebook"));
        assertTrue(host.await(() -> openIds(host).size() == 3));
        assertNotEquals(openIds(host).get(0), openIds(host).get(2));

        otherAccount(host);
        host.click("act_login_naver");
        assertTrue(host.awaitLine("logintype=3 thirdparty=naver").contains("-> 200"));
        assertTrue(host.await(() -> openIds(host).size() == 4));
    }

    private static void otherAccount(Host host) {
        host.click("dia_notice_back");
        host.call("logout");
        host.call("login");
        host.click("act_quick_other");
    }

    private static List<String> openIds(Host host) {
        List<String> ids = new ArrayList<>();
        for (String line : host.lines("SSSdkProxy.OnLoginSuc")) ids.add(line.replaceAll(".*\"openId\":\"(\\w+)\".*", "$1"));
        return ids;
    }
}
