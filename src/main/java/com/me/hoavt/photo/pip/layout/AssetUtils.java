package com.me.hoavt.photo.pip.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the picture-in-picture view.
 */
public class AssetUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Recycles the bitmap and returns null, to clear the field that held it. */
    public static Bitmap recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
        return null;
    }

    public static void recycleAll(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            recycle(bitmap);
        }
    }

    /** A new bitmap of the given width with the same aspect ratio. */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // 1f forces float division before rounding, e.g. 400x300 to width 200 gives 150. Max 1
        // keeps very wide strips at least one pixel high.
        int height = Math.max(1, Math.round(1f * bitmap.getHeight() * width / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the same object when the size is unchanged. The copy
        // ensures the caller always owns a new bitmap it may recycle on its own.
        return scaled == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : scaled;
    }

    /** An ARGB_8888 copy of the mask; its alpha is the shape the photo is drawn into. */
    public static Bitmap prepareMaskShape(Bitmap mask) {
        // copy with true gives a mutable bitmap, so the mask can be drawn on.
        return mask.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A blurred copy (a box blur of the given radius, across and then down); null for null. */
    public static Bitmap blur(Bitmap source, int radius) {
        if (!isValid(source)) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Two int arrays of w*h plus the result, e.g. 1000x1000 needs about 12 MB in all.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // First pass along rows (length w, h rows, step 1). Second pass down columns (length h, w
        // columns, step w), back into pixels.
        boxBlur(pixels, temp, w, h, 1, w, radius);
        boxBlur(temp, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its neighbours within the radius along one direction: lines of
     * length n, count lines, step between neighbours and between lines given.
     */
    private static void boxBlur(int[] in, int[] out, int n, int count, int step, int lineStep, int radius) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is clamped, so edge pixels count the border pixel again for the
            // positions outside the image.
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + clamp(i, n) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            // e.g. radius 2 averages 5 pixels; radius 0 copies each pixel.
            int size = 2 * radius + 1;
            for (int i = 0; i < n; i++) {
                // Integer division truncates. Alpha is read with >>> so that it stays 0..255
                // instead of going negative.
                out[base + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                // Slides the window: the pixel entering at i+radius+1 is added and the one leaving
                // at i-radius is dropped, so each step costs the same whatever the radius.
                int add = in[base + clamp(i + radius + 1, n) * step];
                int sub = in[base + clamp(i - radius, n) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }

    /** Decodes a picture from the app's assets; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        // try-with-resources closes the stream on both paths. decodeStream gives null for data it
        // cannot decode, without throwing.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
