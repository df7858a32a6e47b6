/*
 * Drives one launched Host through the calls the game makes after initSDK. Each call answers into
 * the shared got list, either through a listener built by listener(call) or through a lambda. The
 * test then checks the sorted answers and the messages that Robolectric's ShadowLog kept under
 * several tags. All the calls are fired first and awaited once together, so the order of their
 * answers is not fixed, and sorting makes the comparison independent of it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.telvirio.TelviRio;
import com.telvirio.ad.AdType;
import com.telvirio.data.LPDetailsInfo;
import com.telvirio.listener.BKInf;
import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Host;

/** The calls that the hosting program makes on TelviRio after initSDK, each with what comes back. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {
    /**
     * Every callback adds one text line here; the final check sorts the list, so its order is not
     * relied on.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Prefixes each answer with the call's name, so for example listener("share") adds "share ok
     * share success" on success or "share fail " plus the message on failure.
     */
    private BKListener listener(String call) {
        return new BKListener() {
            public void onSuccess(String msg) { got.add(call + " ok " + msg); }
            public void onFail(String msg) { got.add(call + " fail " + msg); }
        };
    }

    /**
     * Joins every message logged under tag, one per line, so a check can look for a substring with
     * contains; a tag with no logs gives "".
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    @Test
    public void hostCallsAnswerTheirListeners() {
        Host host = Host.launch();
        // Waiting for OnInitSuc first makes every call below run after initSDK has finished.
        host.awaitLine("SSSdkProxy.OnInitSuc");
        TelviRio sdk = TelviRio.getInstance();
        assertEquals("local", sdk.getAgent(host.activity));
        sdk.openLog(true);

        sdk.share(host.activity, ShareType.URL, android.net.Uri.parse("https://example.com/game"), listener("share"));
        sdk.showAd(host.activity, AdType.RewardVideo, state -> got.add("ad " + state));
        sdk.appraise(host.activity, listener("appraise"));
        sdk.preRegister(host.activity, listener("preRegister"));
        sdk.queryLocalGoods(host.activity, Arrays.asList("gold_499"), new BKInf<List<LPDetailsInfo>>() {
            public void onSuccess(List<LPDetailsInfo> goods, String msg) { got.add("goods " + goods.get(0).getPrice()); }
            public void onFail(String msg) { got.add("goods fail " + msg); }
        });
        Bundle params = new Bundle();
        params.putString("level", "5");
        sdk.logCustomEvent(host.activity, "level_up", params);
        sdk.openGame(host.activity);
        // Seven answers are expected: the three ad states, share, appraise, preRegister and goods;
        // logCustomEvent and openGame show up only in the logs.
        host.await(() -> got.size() >= 7);
        host.settle();

        // The rewarded ad loads, shows and rewards; with no Play Store the review library fails with
        // API_NOT_AVAILABLE (-1); the billing stand-in holds no purchase to consume.
        assertEquals(Arrays.asList("ad AD_LOAD", "ad AD_REWARD", "ad AD_SHOW", "appraise fail -1", "goods $4.99",
                "preRegister fail failed", "share ok share success"), got.stream().sorted().collect(java.util.stream.Collectors.toList()));
        assertTrue(logs("ThinkingData").contains("user_add {\"total_ad_times\":1}"));
        assertTrue(logs("NaverLoungeStandIn").contains("lounge local-lounge initialized for client local-naver-client"));
        assertEquals(Arrays.asList("Shared"), host.newToasts());
        assertTrue(logs("FirebaseAnalytics").contains("level_up { level=5 }"));
        // openLog: the SDK's calls are tracked, and the ones not yet made are listed every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(logs("telvirio_debug_log").contains("\"payment\""));
    }
}
