package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback. Subclasses override what they need. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
