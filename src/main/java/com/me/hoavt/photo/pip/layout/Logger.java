/*
 * Thin wrapper over android.util.Log for debug, error and info messages, under either the fixed
 * "PhotoPIP" tag or a tag the caller passes.
 */
package com.me.hoavt.photo.pip.layout;

import android.util.Log;

public class Logger {
    private static String TAG = "PhotoPIP";
    /**
     * This is private and false, and nothing here sets it, so every method in this class currently
     * logs nothing.
     */
    private static boolean enabled = false;

    public static void debug(String message) {
        if (enabled)
            Log.d(TAG, message);
    }

    public static void debugWithTag(String tag, String message) {
        if (enabled)
            Log.d(tag, message);
    }

    public static void error(String message) {
        if (enabled)
            Log.e(TAG, message);
    }

    public static void errorWithTag(String tag, String message) {
        if (enabled)
            Log.e(tag, message);
    }

    public static void info(String message) {
        if (enabled)
            Log.i(TAG, message);
    }

    public static void infoWithTag(String tag, String message) {
        if (enabled)
            Log.i(tag, message);
    }

}
