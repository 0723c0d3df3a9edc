/*
 * Runs every warp preset from WarpFragment through BitmapUtils.warpBitmap on a 540x540 patterned
 * picture. The TYPE_NONE mesh must return the picture pixel for pixel. Each of types 1 to 21 must
 * leave its border mesh points exactly where the identity mesh has them, and must visibly move
 * more than one pixel in fifty.
 */
package com.dallavan.hoavt.photo.facechanger.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarpFragmentTest {
    private static final int SIZE = 540;

    private static int[] pixels(Bitmap b) {
        int[] p = new int[SIZE * SIZE];
        b.getPixels(p, 0, SIZE, 0, 0, SIZE, SIZE);
        return p;
    }

    @Test
    public void noneKeepsThePictureAndEveryPresetMovesIt() {
        int[] face = new int[SIZE * SIZE];
        // Red follows the column and green follows the row, each as a sine wave, while blue stays
        // at 60. Any displacement of a pixel therefore shows up as a change in red or green.
        for (int i = 0; i < face.length; i++)
            face[i] = Color.rgb((int) (127 + 120 * Math.sin(i % SIZE / 9.0)), (int) (127 + 120 * Math.sin(i / SIZE / 7.0)), 60);
        Bitmap picture = Bitmap.createBitmap(face, SIZE, SIZE, Bitmap.Config.ARGB_8888);

        assertArrayEquals(face, pixels(BitmapUtils.warpBitmap(picture, WarpFragment.getWarpPoints(WarpFragment.TYPE_NONE))));
        for (int type = 1; type <= 21; type++) {
            float[] mesh = WarpFragment.getWarpPoints(type);
            float[] identity = WarpFragment.getWarpPoints(WarpFragment.TYPE_NONE);
            // The mesh is a square grid of (x, y) pairs, so for example 18 floats give 9 points
            // and a side of 3.
            int side = (int) Math.sqrt(mesh.length / 2);
            for (int i = 0; i < mesh.length; i += 2) {
                // Point number i / 2 is stored row by row, which gives its column and row.
                int col = i / 2 % side, row = i / 2 / side;
                if (col == 0 || row == 0 || col == side - 1 || row == side - 1) {
                    assertEquals(identity[i], mesh[i], 0f); // the border stays, so the patch has no seam
                    assertEquals(identity[i + 1], mesh[i + 1], 0f);
                }
            }
            int[] warped = pixels(BitmapUtils.warpBitmap(picture, mesh));
            int moved = 0;
            // A pixel counts as moved when its red and green differences together exceed 20.
            for (int i = 0; i < face.length; i++) if (Math.abs(Color.red(face[i]) - Color.red(warped[i])) + Math.abs(Color.green(face[i]) - Color.green(warped[i])) > 20) moved++;
            // With 291600 pixels the bar is 5832 moved pixels. The message names the type and its
            // count so a failing preset can be identified.
            assertTrue("type " + type + " moved " + moved, moved > face.length / 50);
        }
    }
}
