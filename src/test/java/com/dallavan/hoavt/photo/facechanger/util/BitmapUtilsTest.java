/*
 * Checks BitmapUtils.warpBitmap with hand-built 3x3 meshes over a 54-pixel square whose left half
 * is red and right half is blue. A regular mesh must keep the size and every pixel. Moving only
 * the middle column of mesh points to the right must stretch the red half while leaving the left
 * edge red.
 */
package com.dallavan.hoavt.photo.facechanger.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    /**
     * The picture is 54 pixels, one tenth of the 540 mesh units, so mesh x 270 falls on pixel 27,
     * which is the colour boundary.
     */
    private static final int SIZE = 54;

    /** Left half red, right half blue. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                bitmap.setPixel(x, y, x < SIZE / 2 ? Color.RED : Color.BLUE);
            }
        }
        return bitmap;
    }

    /** A regular 3x3 mesh over the 540-unit square whose middle column stands at middleX. */
    private static float[] mesh(float middleX) {
        // Nine points stored as (x, y) pairs row by row, with rows at y 0, 270 and 540. Only the
        // middle column's x varies.
        float[] mesh = new float[18];
        float[] xs = {0, middleX, 540};
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                mesh[(row * 3 + col) * 2] = xs[col];
                mesh[(row * 3 + col) * 2 + 1] = row * 270;
            }
        }
        return mesh;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void identityMeshKeepsPicture() {
        Bitmap source = halves();
        // With the middle column at 270 every point is evenly spaced, so the warp must be the
        // identity.
        Bitmap warped = BitmapUtils.warpBitmap(source, mesh(270));
        assertEquals(SIZE, warped.getWidth());
        assertEquals(SIZE, warped.getHeight());
        assertArrayEquals(pixels(source), pixels(warped));
    }

    @Test
    public void movedMeshPointsDragPixels() {
        // The middle column moves from 270 to 400 units, so the red half reaches 40 of 54 pixels.
        Bitmap warped = BitmapUtils.warpBitmap(halves(), mesh(400));
        assertEquals(Color.RED, warped.getPixel(35, SIZE / 2));
        assertEquals(Color.BLUE, warped.getPixel(45, SIZE / 2));
        // The left column stays at 0, so pixels near the left edge keep their colour.
        assertEquals(Color.RED, warped.getPixel(2, SIZE / 2));
    }
}
