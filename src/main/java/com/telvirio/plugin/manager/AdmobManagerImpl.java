/*
 * Each showReward call makes a new load request for the ad unit id read from the app config key
 * admob_reward_unit_id. Nothing is cached, so every show waits on the network. The loaded ad gets
 * its content callback before show is called, so the show and click events are not missed.
 */
package com.telvirio.plugin.manager;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvirio.plugin.listener.AdInf;

import app.config.AppConfig;

/**
 * The AdMob plug-in that PluginManagerFactory loads by name: a rewarded ad is loaded on each call
 * and shown at once, and each of its states goes to the AdInf.
 */
public class AdmobManagerImpl extends AdmobManagerInf {
    private final String TAG = "AdmobManagerImpl";

    @Override
    public void init(Activity mActivity) {
        MobileAds.initialize(mActivity);
    }

    @Override
    public void showReward(Activity mActivity, AdInf callback) {
        RewardedAd.load(mActivity, AppConfig.getProperty("admob_reward_unit_id"), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // AD_LOAD is reported before the ad is shown, so the callback sees it first.
                callback.adState(State.AD_LOAD);
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        callback.adState(State.AD_SHOW);
                    }

                    @Override
                    public void onAdClicked() {
                        callback.adState(State.AD_CLICK);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // A failed show and a failed load both report AD_ERROR, so the callback
                        // cannot tell them apart; only the log says which.
                        Log.e(TAG, "show failed: " + error.getMessage());
                        callback.adState(State.AD_ERROR);
                    }
                });
                ad.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward() {
                        // AD_REWARD is sent only if the user earns it; dismissing the ad sends no
                        // state.
                        callback.adState(State.AD_REWARD);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                Log.e(TAG, "load failed: " + error.getMessage());
                callback.adState(State.AD_ERROR);
            }
        });
    }
}
