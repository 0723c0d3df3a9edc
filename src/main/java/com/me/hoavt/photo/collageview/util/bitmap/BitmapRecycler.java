package com.me.hoavt.photo.collageview.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.me.hoavt.photo.pip.layout.AssetUtils;

/**
 * The collage's name for the bitmap helpers that AssetUtils holds.
 */
public class BitmapRecycler {

    /**
     * Recycles the bitmap when it is still alive and returns null, so callers can clear their
     * reference in the same statement.
     */
    public static Bitmap recycle(Bitmap bitmap) {
        // A null or already recycled bitmap is left alone; the result is always null.
        return AssetUtils.recycle(bitmap);
    }

    /**
     * Decodes a file under the assets folder, e.g. "stickers/0/1.png"; null when it is missing.
     */
    public static Bitmap decodeAsset(Context context, String path) {
        // An unreadable asset also gives null, because the IOException is printed, not thrown.
        return AssetUtils.loadBitmap(context, path);
    }
}
