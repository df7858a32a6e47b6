/*
 * Points NetworkConfig at a local server that counts requests. Depending on dropConnection, it
 * either answers 503 with no body or closes the exchange without any response. init builds an
 * InitHelper with a callback that records "success" or the failure message, calls requestInit, and
 * pumps the main looper until the callback fires. The tests compare the message and the request
 * count for both kinds of failure.
 */
package init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvirio.baselib.network.NetworkConfig;
import com.telvirio.listener.BKInf;
import com.telvirio.protocol.bean.InitBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** SdkInit: a broken connection is tried again (four requests in all), a server's refusal is reported at once. */
@RunWith(RobolectricTestRunner.class)
public class InitHelperTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Set on the test thread and read by the server's thread, hence volatile.
     */
    private volatile boolean dropConnection;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            // Drains the request body before answering or closing.
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends no body; when it is skipped, close ends the exchange with no
            // response at all, which the client sees as a broken connection.
            if (!dropConnection) ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        server.start();
        NetworkConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs an init to its end; gives the failure message. */
    private String init() {
        String[] failed = new String[1];
        new InitHelper(null, new BKInf<InitBean>() {
            @Override
            public void onSuccess(InitBean data, String msg) {
                failed[0] = "success";
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        }).requestInit();
        // At most 400 rounds; each round advances the main looper's clock by 50 ms, so work posted
        // with a delay also runs, then sleeps 10 ms for the network thread.
        for (int i = 0; i < 400 && failed[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return failed[0];
    }

    @Test
    public void refusalIsReportedWithoutRetry() {
        // The refusal message is expected to name the status and the full SdkInit URL on the test
        // server's port.
        assertEquals("HTTP 503 from http://127.0.0.1:" + server.getAddress().getPort() + "/api/Common/SdkInit", init());
        assertEquals(1, requests.get());
    }

    @Test
    public void brokenConnectionIsRetriedThreeTimes() {
        dropConnection = true;
        String msg = init();
        // Four requests: the first plus three more after the connection breaks.
        assertEquals(4, requests.get());
        assertNotNull(msg);
        // Only a failure is required here; its message text is not fixed.
        assertNotEquals("success", msg);
    }
}
