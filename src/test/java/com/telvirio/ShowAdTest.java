package com.telvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telvirio.ad.AdState;
import com.telvirio.ad.AdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** showAd when the ad can't load (the ads SDK was never initialised by onCreate): the host hears AD_ERROR, and no reward is counted. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {

    @Test
    public void anAdThatFailsToLoadReportsAnErrorAndCountsNoReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AdState> got = new ArrayList<>();
        new OverSeaSDKImpl().showAd(activity, AdType.RewardVideo, got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AdState.AD_ERROR), got);
        assertTrue(ShadowLog.getLogsForTag("ThinkingData").stream().noneMatch(l -> l.msg.contains("total_ad_times")));
    }
}
