package com.me.hoavt.photo.collageview.utils.prefs;

import android.content.Context;

import com.dallavan.hoavt.photo.facechanger.util.AppPrefs;

public class SharedPrefsUtil {
    private static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
    private static final int DEFAULT_TEXT_SIZE = 30;

    /**
     * The text size the size slider starts at, within its 12..70 range, read through the app's
     * AppPrefs.
     */
    public static int getTextSize(Context context) {
        // 30 when nothing is stored under KEY_TEXT_SIZE; a stored value is returned as it is.
        return AppPrefs.getInstance().getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }
}
