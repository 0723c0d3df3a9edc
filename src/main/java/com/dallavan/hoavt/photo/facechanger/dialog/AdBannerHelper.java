/*
 * Loads a banner ad into a placeholder view, using the ad unit id from the app's string resources
 * and a builder on AdBannerLoader.
 */
package com.dallavan.hoavt.photo.facechanger.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dallavan.core.AdBannerLoader;
import com.tool.photoblender.facechanger.R;

public class AdBannerHelper {
    public static void initAds(Context context) {
    }

    public static void showBannerAd(Activity activity, View adPlaceHolder) {
        // The placeholder must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout adView = (FrameLayout) adPlaceHolder;
        AdBannerLoader.create(activity, adView)
            .setAdUnitId(activity.getResources().getString(R.string.smart_banner_ad_id))
            .load();
    }
}
