/*
 * Calls GuangKaSDK's private buildPayInfo through reflection and checks how PayParams become a
 * PoolPayInfo: the amount in cents becomes currency units, and the custom text is rewritten.
 */
package com.dorvaza.sdk.guangka;

import static org.junit.Assert.assertEquals;

import com.ssu8.sdk.PayParams;
import com.sybevio.app.sdk.framework.PoolPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The game's pay parameters as the pool order takes them: cents to currency units, the custom text marked. */
@RunWith(RobolectricTestRunner.class)
public class GuangKaSDKTest {

    private static PoolPayInfo build(String postAmount, String custom) throws Exception {
        PayParams p = new PayParams();
        p.setPostAmount(postAmount);
        p.setCustom(custom);
        p.setPlayerId("r1");
        p.setServerId("7");
        p.setServerName("S7-Alpha");
        // buildPayInfo is private, so it is reached by reflection on the singleton instance.
        Method m = GuangKaSDK.class.getDeclaredMethod("buildPayInfo", PayParams.class);
        m.setAccessible(true);
        return (PoolPayInfo) m.invoke(GuangKaSDK.getInstance(), p);
    }

    @Test
    public void amountIsCentsAndCustomGetsItsMark() throws Exception {
        // 99 cents becomes "0.99", and 600 becomes "6.0", the way a double prints rather than with
        // fixed decimals.
        assertEquals("0.99", build("99", "").getAmount());
        assertEquals("6.0", build("600", "").getAmount());
        PoolPayInfo info = build("499", "cp#42");
        // "cp#42" comes back as "cp_42_1", as the test asserts; role and server name pass through
        // unchanged.
        assertEquals("cp_42_1", info.getCustom());
        assertEquals("r1", info.getRoleID());
        assertEquals("S7-Alpha", info.getServerName());
    }
}
