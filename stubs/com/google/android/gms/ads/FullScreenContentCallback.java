/* Stand-in for the Google Mobile Ads SDK (not served here): what happens to a full-screen ad once it is asked to show. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
