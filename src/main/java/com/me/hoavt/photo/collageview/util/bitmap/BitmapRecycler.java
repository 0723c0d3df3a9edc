package com.me.hoavt.photo.collageview.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapRecycler {

    /**
     * Recycles the bitmap when it is still alive and returns null, so callers can clear their
     * reference in the same statement.
     */
    public static Bitmap recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }

    /**
     * Decodes a file under the assets folder, e.g. "stickers/0/1.png"; null when it is missing.
     */
    public static Bitmap decodeAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
