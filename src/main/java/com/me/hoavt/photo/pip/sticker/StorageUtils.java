package com.me.hoavt.photo.pip.sticker;

import com.me.hoavt.photo.collageview.util.PhotoFileUtils;

public class StorageUtils {

    /** True when less than 2 MB are free on the external storage. */
    public static boolean isStorageFull() {
        return PhotoFileUtils.isLowStorage();
    }
}
