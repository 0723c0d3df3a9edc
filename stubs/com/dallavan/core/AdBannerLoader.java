package com.dallavan.core;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad library's banner loader. No ad service is reachable in this build: load()
 * leaves the container empty.
 */
public class AdBannerLoader {

    public static AdBannerLoader create(Activity activity, FrameLayout container) {
        return new AdBannerLoader();
    }

    public static AdBannerLoader with(Activity activity, FrameLayout container) {
        return create(activity, container);
    }

    public AdBannerLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
