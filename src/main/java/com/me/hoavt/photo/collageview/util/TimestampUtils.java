package com.me.hoavt.photo.collageview.util;

import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;

/**
 * Milliseconds keep two names apart when two saves fall in the same second.
 */
public class TimestampUtils {

    /**
     * The current time down to the millisecond, usable in a file name, e.g. "20240131_235959_123".
     */
    public static String getTimestamp() {
        return GalleryUtils.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss_SSS");
    }
}
