package com.dallavan.hoavt.photo.facechanger;

import android.app.Application;

import com.dallavan.hoavt.photo.facechanger.util.AppPrefs;

import app.overlay.prefs.PrefStore;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
        PrefStore.from(this);
    }
}
