package com.telvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvirio.ad.AdState;
import com.telvirio.ad.AdType;
import com.telvirio.plugin.listener.AdInf;
import com.telvirio.plugin.manager.AdmobManagerInf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** showAd hands each state of the ad plug-in on to the host's listener, and counts a reward. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {

    @Test
    public void eachPluginStateReachesTheListenerAndARewardIsCounted() throws Exception {
        // An ad plug-in that goes through every state (the shipped one is empty).
        Field plugin = AdmobManagerInf.class.getDeclaredField("INSTANCE");
        plugin.setAccessible(true);
        plugin.set(null, new AdmobManagerInf() {
            public void init(Activity activity) {
            }

            public void showReward(Activity activity, AdInf inf) {
                for (State s : new State[]{State.AD_LOAD, State.AD_SHOW, State.AD_CLICK, State.AD_REWARD, State.AD_ERROR}) inf.adState(s);
            }
        });
        List<AdState> got = new ArrayList<>();
        new OverSeaSDKImpl().showAd(null, AdType.RewardVideo, got::add);
        assertEquals(Arrays.asList(AdState.AD_LOAD, AdState.AD_SHOW, AdState.AD_CLICK, AdState.AD_REWARD, AdState.AD_ERROR), got);
        assertTrue(ShadowLog.getLogsForTag("ThinkingData").stream().anyMatch(l -> l.msg.contains("user_add {\"total_ad_times\":1}")));
    }
}
