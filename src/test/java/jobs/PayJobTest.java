package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.lang.ref.Reference;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.config.AppConfig;
import start.Host;

/**
 * Pay is refused before login; after it the pay dialog offers the server's pay types. Google Play
 * (unpaid), the web page (closed, then the order's status is asked: unpaid) and OneStore (unpaid, or
 * not connected).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private static String pay(String postAmount) {
        return "{\"userId\":\"u\",\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"2\",\"productId\":\"174002\","
                + "\"productName\":\"Gems 500\",\"productDesc\":\"500 gems\",\"serverId\":\"7\",\"serverName\":\"S7-Alpha\","
                + "\"postAmount\":\"" + postAmount + "\",\"timestamp\":\"1700000000\",\"custom\":\"cp#42\",\"exchange\":\"100\"}";
    }

    /** How many failed payments reached U8's listener. */
    private static long failures() {
        return ShadowLog.getLogsForTag("U8SDK").stream().filter(l -> l.msg.equals("pay result. code:11;msg:pool sdk pay failed.")).count();
    }

    @Test
    public void payTypesOfTheServerEachEndUnpaid() {
        Host host = Host.launch();
        host.call("pay", pay("499"));
        assertEquals(1, failures());
        assertFalse(host.printed().contains("/api/order/GetPay"));

        host.loginAsVisitor();
        host.awaitLine("SSSdkProxy.OnLoginSuc");

        host.call("pay", pay("499"));
        assertNotNull(host.awaitLine("/api/order/GetPay uid="));
        String types = host.screen();
        assertTrue(types, types.contains("[google  USD 4.99] [onestore  USD 4.99] [web  USD 4.99]"));
        host.click("act_pay_pay");
        assertTrue(ShadowLog.getLogsForTag("BillingStandIn").stream().anyMatch(l -> l.msg.startsWith("purchase flow for 174002")));
        assertTrue(host.await(() -> failures() == 2));

        host.call("pay", pay("499"));
        host.tap("web");
        host.click("act_pay_pay");
        assertNotNull(host.awaitLine("/api/order/CenterToPay uid=100001 roleid=r1 amount=4.99 commodityid=174002 paychar=web"));
        WebView page = (WebView) host.find("act_web_webv");
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/pay\\?billno=BK\\d+"));
        host.click("act_web_back");
        assertEquals(3, failures());
        // The order's status is asked some seconds after the page closes.
        assertNotNull(host.awaitLine("/api/member/demandorder"));
        assertTrue(host.await(() -> ShadowLog.getLogsForTag("PayManager").stream().anyMatch(l -> l.msg.contains("\"status\":false"))));

        // A decimal post amount is not parsed: pay throws (GuangKaSDK.buildPayInfo takes integer cents).
        Throwable decimal = assertThrows(RuntimeException.class, () -> host.call("pay", pay("4.99")));
        while (decimal.getCause() != null) decimal = decimal.getCause();
        assertTrue(decimal instanceof NumberFormatException);

        // OneStore: the order, then the store's payment screen, which ends unpaid; a later pay is taken.
        host.call("pay", pay("499"));
        host.tap("onestore");
        host.click("act_pay_pay");
        assertNotNull(host.awaitLine("/api/order/CenterToPay uid=100001 roleid=r1 amount=4.99 commodityid=174002 paychar=onestore"));
        host.result();
        assertEquals(4, failures());
        host.call("pay", pay("499"));
        assertNotNull(host.find("act_pay_pay"));

        // Without the store's key the store does not connect: the pay fails, and a later pay is taken.
        Properties config = AppConfig.getProperties();
        config.setProperty("onestore_public_key", "");
        host.tap("onestore");
        host.click("act_pay_pay");
        assertTrue(host.await(() -> failures() == 5));
        host.call("pay", pay("499"));
        assertNotNull(host.find("act_pay_pay"));
        Reference.reachabilityFence(config);
    }
}
