package jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.Host;

/** A logged-in game reports its role (create, enter, level up) to the server, and its events to analytics. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataJobTest {

    private static String role(int dataType, String level, String custom) {
        return "{\"dataType\":" + dataType + ",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"" + level
                + "\",\"serverID\":7,\"serverName\":\"S7-Alpha\",\"registTime\":1700000000,\"changeTime\":1700000100,"
                + "\"custom\":\"" + custom + "\",\"roleSex\":\"1\",\"partyName\":\"Guild\",\"roleType\":\"warrior\","
                + "\"vipLevel\":2,\"diamond\":\"10\",\"moneyType\":\"gem\"}";
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void roleReachesTheServerAndEventsReachAnalytics() {
        Host host = Host.launch();
        host.loginAsVisitor();
        String uid = host.awaitLine("SSSdkProxy.OnLoginSuc").replaceAll(".*\"openId\":\"(\\d+)\".*", "$1");

        host.call("submitExtraData", role(2, "1", ""));
        host.call("submitExtraData", role(3, "1", ""));
        host.call("submitExtraData", role(4, "5", ""));
        for (String scene : new String[]{"createRole", "enterGame", "levelUp"}) {
            assertTrue(scene, host.awaitLine("/api/Rolemember/Roleinfo uid=" + uid + " sceneid=" + scene + " roleid=r1 -> 200") != null);
        }
        assertTrue(logged("FirebaseAnalytics", "create_role") && logged("FirebaseAnalytics", "enter_game"));
        // Level 5 is a tutorial step of the channel's level table.
        assertTrue(logged("FirebaseAnalytics", "tutorial_4"));

        host.call("submitExtraData", role(42, "5", "{\\\"tutorial\\\":1}"));
        assertTrue(logged("FirebaseAnalytics", "tutorial_1 "));
        assertTrue(logged("AppsFlyer", "tutorial_1 "));
        assertTrue(logged("ThinkingData", "local-ta-app track tutorial_1 "));
    }
}
