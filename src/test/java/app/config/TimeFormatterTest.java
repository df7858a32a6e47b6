/*
 * A Robolectric test that checks TimeFormatter.getTimeAgo against times relative to now, covering
 * each unit boundary and the switch to a date.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-login screen's "last login" line: whole units, strict thresholds, a date past a week. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeAgoPicksTheUnitByStrictThresholds() {
        long now = System.currentTimeMillis();
        // Exactly 60 seconds is still "just now", so the minute threshold is strictly above a
        // minute.
        assertEquals("just now", TimeFormatter.getTimeAgo(context, now - 60_000));
        // 119 seconds shows 1 minute: whole units, truncated, not rounded.
        assertEquals("1 minutes ago", TimeFormatter.getTimeAgo(context, now - 119_000));
        assertEquals("2 hours ago", TimeFormatter.getTimeAgo(context, now - 2 * 3_600_000 - 5_000));
        // 90,000,000 ms is 25 hours, which shows as 1 day.
        assertEquals("1 days ago", TimeFormatter.getTimeAgo(context, now - 90_000_000L));
        // Eight days is past a week, so a date is shown instead, ending in 日.
        assertTrue(TimeFormatter.getTimeAgo(context, now - 8 * 86_400_000L).endsWith("日"));
    }
}
