package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError: the reason an ad did not load or show. */
public class AdError {
}
