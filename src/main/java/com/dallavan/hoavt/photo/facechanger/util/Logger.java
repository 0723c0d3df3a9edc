package com.dallavan.hoavt.photo.facechanger.util;

import android.util.Log;

/**
 * Static log helpers; messages without a tag go under the app's tag.
 */
public class Logger {
    private static final String TAG = "FaceChanger";

    /**
     * debug writes at DEBUG level and log at INFO, both under the app's tag.
     */
    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
