package com.dallavan.core;

/** Stand-in for the ad library's interstitial manager. No ad service is reachable: nothing shows. */
public class AdsManager {
    public static void showInterstitial(int placement) {
    }
}
