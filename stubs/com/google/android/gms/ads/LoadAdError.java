package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError, the error a failed ad load reports. */
public class LoadAdError extends AdError {
}
