/*
 * Starts a local HttpServer for each test and points NetworkConfig's base URL at it. Requests go
 * through HttpManager.postByRsa with a callback typed BaseBean<InitBean>. The handler stores the
 * path and body of the last request, then answers with the status and body held in fields that a
 * test may change before posting. post waits by advancing the main looper and sleeping until a
 * callback has filled result[0], so answers delivered on the main thread arrive inside its loop.
 */
package com.telvirio.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.telvirio.plugin.manager.HttpManager;
import com.telvirio.plugin.manager.tool.SDKType;
import com.telvirio.protocol.bean.BaseBean;
import com.telvirio.protocol.bean.InitBean;
import com.telvirio.protocol.param.LoginParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import app.config.DeviceInfo;

/** The posts under every job: the body sent, a failed status, and the answer parsed into the callback's type. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConfigTest {
    private HttpServer server;
    /**
     * Written on the server's thread and read on the test thread, hence volatile; holds the path,
     * one space, then the raw body.
     */
    private volatile String request;
    /**
     * Defaults give a successful minimal JSON answer unless a test changes them first.
     */
    private volatile int status = 200;
    private volatile String answer = "{\"code\":200,\"msg\":\"ok\"}";
    /**
     * Slot 0 holds the parsed response or the Throwable from onFailure; slot 1 holds the looper
     * that onResponse ran on.
     */
    private final Object[] result = new Object[2];

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system choose a free port, read back later from getAddress; backlog 0
        // leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only one space joins path and body, and the login test splits with a limit of 2, so
            // spaces inside the JSON stay in the body part.
            request = ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the answer, which matters once the body holds
            // non-ASCII characters.
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Replaces the base URL, so every post in the test reaches this server instead of a real
        // host.
        NetworkConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        // Stops with no grace delay, so the next test starts its own server on a fresh port.
        server.stop(0);
    }

    private void post(SDKType type, Object params) {
        HttpManager.getInstance().postByRsa(type, null, params, new JsonResponseCallback<BaseBean<InitBean>>() {
            @Override
            public void onResponse(BaseBean<InitBean> response, String raw) {
                result[0] = response;
                // Records which thread's looper delivered the answer; the parse test expects the
                // main looper.
                result[1] = Looper.myLooper();
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t;
            }
        });
        // At most 500 rounds, each advancing main-looper time by 10 ms and sleeping 10 ms, so
        // about 5 s of real time. The loop ends early once either callback sets result[0].
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void bodyIsTheCommonDataMergedWithTheParams() {
        // SDK_LOGIN is expected to post to /api/Accounts/Login, with the params' fields in the
        // body.
        post(SDKType.SDK_LOGIN, new LoginParams().setLogintype("1").setUname("a@b.c").setPassword("secret1"));
        String[] sent = request.split(" ", 2);
        assertEquals("/api/Accounts/Login", sent[0]);
        JsonObject body = JsonParser.parseString(sent[1]).getAsJsonObject();
        // appid, sdkversion and udid come from the common data and sit beside the login fields in
        // one flat JSON object.
        assertEquals("10001", body.get("appid").getAsString());
        assertEquals("2.0.4", body.get("sdkversion").getAsString());
        assertEquals(DeviceInfo.getInstance().getDeviceId(), body.get("udid").getAsString());
        assertEquals("a@b.c", body.get("uname").getAsString());
        assertEquals("secret1", body.get("password").getAsString());
        assertEquals("1", body.get("logintype").getAsString());
    }

    @Test
    public void failedStatusOrUnreadableBodyIsAnApiException() {
        // A 500 answer must reach onFailure as an ApiException.
        status = 500;
        post(SDKType.SDK_INIT, null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof ApiException);
        status = 200;
        // A 200 status with a body that is not JSON must also end as an ApiException.
        answer = "<html>busy</html>";
        // Cleared so that post's loop waits for the second answer instead of ending at once on the
        // first exception.
        result[0] = null;
        post(SDKType.SDK_INIT, null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof ApiException);
    }

    @Test
    public void answerIsParsedIntoTheCallbacksTypeOnTheMainThread() {
        answer = "{\"code\":200,\"msg\":\"init ok\",\"data\":{\"token\":\"t1\",\"third_party\":[\"google\"],\"user_float\":1}}";
        post(SDKType.SDK_INIT, null);
        BaseBean<?> bean = (BaseBean<?>) result[0];
        assertEquals(200, bean.getCode());
        InitBean init = (InitBean) bean.getData();
        assertEquals("t1", init.getToken());
        assertEquals(Collections.singletonList("google"), init.getThird_party());
        // The callback is expected on the main thread, even though the request itself runs
        // elsewhere.
        assertSame(Looper.getMainLooper(), result[1]);
    }
}
