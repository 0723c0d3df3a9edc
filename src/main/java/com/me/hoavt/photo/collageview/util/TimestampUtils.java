package com.me.hoavt.photo.collageview.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampUtils {

    /**
     * The current time down to the millisecond, usable in a file name, e.g. "20240131_235959_123".
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
