package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener (the older int error form). Subclasses override what they need. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
