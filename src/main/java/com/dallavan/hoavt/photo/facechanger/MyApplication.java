/*
 * Sets up process-wide helpers once, before any activity is created, using the application
 * context: AppPrefs and PrefStore first, then initAds, and finally an AppOpenManager is built with
 * the app_open_ad_id string.
 */
package com.dallavan.hoavt.photo.facechanger;

import android.app.Application;

import com.dallavan.hoavt.photo.facechanger.dialog.AdBannerHelper;
import com.dallavan.hoavt.photo.facechanger.util.AppPrefs;
import com.dallavan.hoavt.photo.facechanger.utils.openAds.AppOpenManager;
import com.tool.photoblender.facechanger.R;

import app.overlay.prefs.PrefStore;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        PrefStore.from(this);
        AdBannerHelper.initAds(this);
        new AppOpenManager(this, getString(R.string.app_open_ad_id));
    }
}
