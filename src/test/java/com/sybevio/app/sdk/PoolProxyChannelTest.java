/*
 * Drives the channel SDK's submitExtraData with role data built by submit, then counts the
 * analytics events it produced in Robolectric's log under the FirebaseAnalytics tag. openGame
 * initialises PoolSdkHelper with a set-up activity before every test, ahead of any submission. The
 * charge tests first send data type 3 and then type 30 records whose custom JSON carries a price
 * and a charge id. They check which threshold events the role's running total reaches.
 */
package com.sybevio.app.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvaza.sdk.guangka.GuangKaSDK;
import com.ssu8.sdk.UserExtraData;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The channel's own analytics events, from the game's role data: level steps and charge totals, each once per role. */
@RunWith(RobolectricTestRunner.class)
public class PoolProxyChannelTest {

    @Before
    public void openGame() {
        // Runs before each test, so the helper has a live activity before submit is first called;
        // the result callback ignores its code and message.
        PoolSdkHelper.init(Robolectric.buildActivity(Activity.class).setup().get(), (code, msg) -> { });
    }

    /**
     * Role id, name and server are fixed, so every call in a test speaks for the same role; only
     * the data type, the level and the custom JSON vary.
     */
    private static void submit(int dataType, String roleLevel, String custom) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel(roleLevel);
        data.setServerName("S7");
        data.setCustom(custom);
        GuangKaSDK.getInstance().submitExtraData(data);
    }

    private static long events(String name) {
        // Matches the event name followed by " {", so counting "charge_4.99" never picks up
        // "charge_499 {", and "tutorial_5" would not match a "tutorial_50" line.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith(name + " {")).count();
    }

    @Test
    public void levelStepIsLoggedOncePerRoleAndLevel() {
        // Level 10 sent twice is expected to give one tutorial_5, and level 11 is expected to give
        // no tutorial_6.
        submit(4, "10", "");
        submit(4, "10", "");
        submit(4, "11", "");
        assertEquals(1, events("tutorial_5"));
        assertEquals(0, events("tutorial_6"));
    }

    @Test
    public void chargeThresholdsFollowTheRoleRunningTotal() {
        submit(3, "1", "");
        // Worked totals: 2.99 alone gives no charge_499. Adding 2.50 makes 5.49, which reaches
        // charge_499. Adding 5 makes 10.49, which reaches charge_999 but not charge_1999.
        submit(30, "1", "{\"price\":\"2.99\",\"charge\":\"174002\"}");
        assertEquals(0, events("charge_499"));
        submit(30, "1", "{\"price\":\"2.50\",\"charge\":\"other\"}");
        submit(30, "1", "{\"price\":\"5\",\"charge\":\"174002\"}");
        // Three charges give one charge_firstpay. charge_4.99 is expected twice, matching the two
        // records with charge 174002. The "other" record only adds to the total.
        assertEquals(1, events("charge_firstpay"));
        assertEquals(2, events("charge_4.99"));
        assertEquals(1, events("charge_499"));
        assertEquals(1, events("charge_999"));
        assertEquals(0, events("charge_1999"));
    }

    @Test
    public void chargeOfExactlyTheThresholdCounts() {
        submit(3, "1", "");
        // A lone charge of exactly 4.99 still gives charge_499, so a total equal to the threshold
        // counts as reaching it.
        submit(30, "1", "{\"price\":\"4.99\",\"charge\":\"other\"}");
        assertEquals(1, events("charge_499"));
    }
}
