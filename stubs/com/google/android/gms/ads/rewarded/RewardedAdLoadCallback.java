/* Stand-in for the Google Mobile Ads SDK (not served here): the answer to a rewarded ad's load. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdLoadCallback {
    public abstract void onAdLoaded(RewardedAd ad);

    public abstract void onAdFailedToLoad(AdError error);
}
