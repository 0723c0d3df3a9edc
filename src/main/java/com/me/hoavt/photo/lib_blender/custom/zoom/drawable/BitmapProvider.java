/*
 * Contract for any object that can hand out its current bitmap.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom.drawable;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
