package com.telvirio.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.telvirio.TelviRio;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.data.PayInfo;
import com.telvirio.protocol.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The order-status query: orders stay cached until the server answers; a paid one is reported, an unpaid one dropped. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Read by the server's thread on every request and set by the test, hence volatile.
     */
    private volatile boolean serverUp;
    /** The order lists the server was asked about. */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void cachedOrdersAreAskedAgainAndOnlyAPaidOneIsReported() throws Exception {
        // The order server of this test: down at first, then "PAID-" orders are paid and the rest are not.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the order-status path is served; the handler builds the same answer body whether
        // the server is down or up.
        server.createContext("/api/member/demandorder", ex -> {
            // The request body is JSON whose ord field is Base64 of the order list being asked
            // about.
            String ord = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("ord").getAsString();
            String orders = new String(Base64.getDecoder().decode(ord), StandardCharsets.UTF_8);
            asked.add(orders);
            StringBuilder data = new StringBuilder();
            // Keeps only capitals, digits, commas and hyphens, so
            // [{"oid":"PAID-1"},{"oid":"OPEN-2"}] becomes PAID-1,OPEN-2 before splitting.
            for (String oid : orders.replaceAll("[^A-Z0-9,-]", "").split(",")) {
                // Each id gets status true only when it starts with "PAID-", so PAID-1 is paid and
                // OPEN-2 is not.
                data.append(data.length() == 0 ? "" : ",").append("{\"order_id\":\"").append(oid)
                        .append("\",\"status\":").append(oid.startsWith("PAID-")).append(",\"first_pay\":\"1\"}");
            }
            byte[] body = ("{\"code\":200,\"msg\":\"ok\",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
            // Status 500 while the server is down marks the answer as failed, even though the body
            // is complete.
            ex.sendResponseHeaders(serverUp ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        NetworkConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelviRio.getInstance().onCreate(activity);
        // Writes a LoginBean with token t1 into SDKManager's mLoginBean by reflection, giving the
        // pay query a logged-in account without a login flow.
        Field login = SDKManager.class.getDeclaredField("mLoginBean");
        login.setAccessible(true);
        login.set(SDKManager.getInstance(), GsonUtil.getInstance().fromJson("{\"token\":\"t1\"}", LoginBean.class));

        PayManager.getInstance().newestPay("PAID-1", new PayInfo().setAmount("4.99").setProducatId("174002").setCurrency("USD").setPayType("web"), false);
        PayManager.getInstance().newestPay("OPEN-2", new PayInfo().setAmount("0.99").setProducatId("174001").setCurrency("USD").setPayType("web"), false);
        // Each newestPay asks once on its own, so two requests are expected while the server still
        // answers 500.
        assertTrue(await(() -> asked.size() == 2));
        serverUp = true;
        // As at the next login: the orders that got no answer are asked about again, together.
        PayManager.getInstance().cacheOrderid();
        assertTrue(await(() -> asked.size() == 3));
        // The third request asks about both cached orders together, in the order they were placed.
        assertEquals("[{\"oid\":\"PAID-1\"},{\"oid\":\"OPEN-2\"}]", asked.get(2));
        assertTrue(await(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("purchase {"))));
        List<String> purchases = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("purchase {")).collect(Collectors.toList());
        assertEquals(1, purchases.size());
        // Only PAID-1 is reported, with price 4.99; the space after each value anchors the match
        // to the whole field.
        assertTrue(purchases.get(0), purchases.get(0).matches(".*transaction_id=PAID-1 .*") && purchases.get(0).contains(" price=4.99 "));
        // Once the server has answered, neither order is left in the cacheOrderid preference, paid
        // or not.
        assertEquals("", activity.getSharedPreferences("pay_list_billno", Context.MODE_PRIVATE).getString("cacheOrderid", ""));
        server.stop(0);
    }

    /** Up to 25 s, the main thread running meanwhile (the query waits 15 s before it asks). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Runs queued main-thread work each round, so callbacks posted to the main looper are
        // delivered before the condition is checked again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle before the final check, so a callback queued during the last sleep is
        // still counted.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
