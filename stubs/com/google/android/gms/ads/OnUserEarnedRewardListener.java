/* Stand-in for the Google Mobile Ads SDK (not served here): told when the user has earned a rewarded ad's reward. */
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward();
}
