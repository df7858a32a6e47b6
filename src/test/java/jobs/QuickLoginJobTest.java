package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Host;

/**
 * Quick login from the history (BKQuickDialog), switching to an older account through the
 * history popup, and a second login while logged in, which the game hears as OnForceRelogin.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginJobTest {

    @Test
    public void quickLoginSwitchesThroughHistoryAndASecondLoginForcesRelogin() {
        Host host = Host.launch();
        host.loginAsVisitor();
        host.click("dia_notice_back");
        host.call("logout");
        host.call("login");
        host.click("act_quick_other");
        host.click("act_login_visitor");
        host.click("dia_visitor_enter");
        host.click("dia_notice_back");
        host.call("logout");
        List<String> openIds = openIds(host);

        host.call("login");
        host.click("listv_multi_root");
        host.click("listv_multi_root#2");
        String first = ((TextView) host.find("listv_multi_account")).getText().toString();
        host.click("act_quick_login");
        assertTrue(host.printed().contains("logintype=999 uname=" + first));
        assertTrue(host.await(() -> openIds(host).size() == 3));
        assertEquals(openIds.get(0), openIds(host).get(2));

        host.click("dia_notice_back");
        host.call("login");
        host.click("act_quick_login");
        assertTrue(host.awaitLine("SSSdkProxy.OnForceRelogin") != null);
        assertEquals(3, openIds(host).size());
    }

    private static List<String> openIds(Host host) {
        List<String> ids = new ArrayList<>();
        for (String line : host.lines("SSSdkProxy.OnLoginSuc")) ids.add(line.replaceAll(".*\"openId\":\"(\\w+)\".*", "$1"));
        return ids;
    }
}
