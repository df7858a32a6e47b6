/* Stand-in for the Google Mobile Ads SDK (not served here): a local rewarded ad that loads, shows once and grants its reward; no ad network is behind it. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Answers on the main thread. Loading fails before MobileAds.initialize or without an ad unit id. */
public class RewardedAd {
    private static final String TAG = "AdsStandIn";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback content;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, RewardedAdLoadCallback callback) {
        MAIN.post(() -> {
            if (!MobileAds.isInitialized()) {
                callback.onAdFailedToLoad(new AdError(0, "MobileAds is not initialized"));
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new AdError(1, "no ad unit id"));
            } else {
                Log.i(TAG, "rewarded ad loaded for unit " + adUnitId);
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        content = callback;
    }

    /** Plays the ad to its end: the user watches it whole and earns the reward. An ad shows once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        MAIN.post(() -> {
            if (shown || activity == null || activity.isFinishing()) {
                if (content != null) content.onAdFailedToShowFullScreenContent(new AdError(3, shown ? "the ad was already shown" : "no activity to show the ad in"));
                return;
            }
            shown = true;
            Log.i(TAG, "rewarded ad of unit " + adUnitId + " shown in full");
            if (content != null) content.onAdShowedFullScreenContent();
            listener.onUserEarnedReward();
        });
    }
}
