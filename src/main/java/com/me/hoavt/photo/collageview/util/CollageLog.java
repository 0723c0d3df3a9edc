/*
 * Static wrappers over android.util.Log that write debug, error and info messages under a default
 * tag or a given one. They write nothing unless the debug flag is set.
 */
package com.me.hoavt.photo.collageview.util;

import android.util.Log;

public class CollageLog {

    /**
     * Starts false, the boolean default. Each method logs only while it is true.
     */
    private static boolean DEBUG_ENABLED;

    private static String TAG = "CollageAppLib";

    public static void logDebug(String log) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, log);
        }
    }

    public static void logDebugWithTag(String tag, String log) {
        if (DEBUG_ENABLED) {
            Log.d(tag, log);
        }
    }

    public static void logError(String log) {
        if (DEBUG_ENABLED) {
            Log.e(TAG, log);
        }
    }

    public static void logErrorWithTag(String tag, String log) {
        if (DEBUG_ENABLED) {
            Log.e(tag, log);
        }
    }

    public static void logInfo(String log) {
        if (DEBUG_ENABLED) {
            Log.i(TAG, log);
        }
    }

    public static void logInfoWithTag(String tag, String log) {
        if (DEBUG_ENABLED) {
            Log.i(tag, log);
        }
    }
}
