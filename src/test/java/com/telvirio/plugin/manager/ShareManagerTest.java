/*
 * Each test sends share requests with a listener that records onSuccess messages unchanged and
 * onFail messages with a "fail " prefix. It then idles the main looper and compares the recorded
 * list. The first test uses a separate manager for each share and expects both to succeed. The
 * second sends two link shares through one manager and expects only one answer.
 */
package com.telvirio.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Share: a photo and a video are posted like a link, and a request within 3 s of the last is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * JUnit builds a new test instance per method, so the activity and the recorded list start
     * fresh in each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final BKListener listener = new BKListener() {
        public void onSuccess(String msg) { got.add(msg); }
        // The prefix keeps a failure apart from a success in the compared list.
        public void onFail(String msg) { got.add("fail " + msg); }
    };

    @Test
    public void photoAndVideoAreShared() {
        new ShareManager().share(activity, ShareType.PIC, Uri.parse("https://example.com/p.png"), listener);
        new ShareManager().share(activity, ShareType.VIDEO, Uri.parse("file:///sdcard/v.mp4"), listener);
        shadowOf(Looper.getMainLooper()).idle();
        // A photo URI and a file video URI each give the same "share success" as a link.
        assertEquals(Arrays.asList("share success", "share success"), got);
    }

    @Test
    public void aSecondRequestWithinThreeSecondsIsDropped() {
        ShareManager manager = new ShareManager();
        manager.share(activity, ShareType.URL, Uri.parse("https://example.com/a"), listener);
        // Sent at once after the first through the same manager, this request gets neither a
        // success nor a failure callback.
        manager.share(activity, ShareType.URL, Uri.parse("https://example.com/b"), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("share success"), got);
    }
}
