/*
 * Drives CLiquifyC on a 640x480 wave picture. Each of five brush tools, applied once at the centre
 * with radius 40, must change more than 200 pixels inside the brush and none outside it. Sixty
 * undo passes must then bring every channel back to within 3 of the original. A second test starts
 * from a source twice that size and checks that setMorph at 0 and 1 gives the untouched and the
 * full work picture. It also checks that restoreOriginal renders the edit into the full-size
 * source around the doubled centre.
 */
package hu.zaldetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.zaldetra.android.geometry.Vector2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CLiquifyCTest {
    private static final int W = 640, H = 480, CX = 320, CY = 240, RADIUS = 40;

    /** A smooth wave pattern, so any moved pixel shows and a tiny leftover offset does not. */
    private static Bitmap wavePicture() {
        int[] p = new int[W * H];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                p[y * W + x] = Color.rgb((int) (127 + 127 * Math.sin(x / 6.0)), (int) (127 + 127 * Math.sin(y / 6.0)), 90);
        // Bitmaps built from an int array are immutable, and the copy gives the tool a mutable
        // one.
        return Bitmap.createBitmap(p, W, H, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[W * H];
        b.getPixels(p, 0, W, 0, 0, W, H);
        return p;
    }

    /**
     * Returns the largest absolute difference over the four 8-bit channels.
     */
    private static int channelDiff(int a, int b) {
        int d = 0;
        for (int s = 0; s < 32; s += 8) d = Math.max(d, Math.abs(((a >>> s) & 0xFF) - ((b >>> s) & 0xFF)));
        return d;
    }

    @Test
    public void eachToolChangesOnlyUnderTheBrushAndUndoBringsItBack() {
        CLiquifyC liquify = new CLiquifyC(wavePicture(), null);
        int[] original = pixels(liquify.getWorkBitmap());
        CLiquifyC.EffectType[] tools = {CLiquifyC.EffectType.ET_PIXELMOVE, CLiquifyC.EffectType.ET_MAGNIFY,
                CLiquifyC.EffectType.ET_MINIFY, CLiquifyC.EffectType.ET_SWIRL_CW, CLiquifyC.EffectType.ET_SWIRL_CCW};
        for (CLiquifyC.EffectType tool : tools) {
            liquify.effectType = tool;
            liquify.brushRadius = RADIUS;
            liquify.applyEffect(new Vector2(CX, CY), new Vector2(12, 6));
            int[] changed = pixels(liquify.getWorkBitmap());
            int inside = 0;
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < W; x++) {
                    int i = y * W + x;
                    // Outside the brush circle pixels must match exactly; inside, only changes
                    // above 8 count.
                    if (Math.hypot(x - CX, y - CY) >= RADIUS) {
                        assertEquals(tool + " at " + x + "," + y, original[i], changed[i]);
                    } else if (channelDiff(original[i], changed[i]) > 8) {
                        inside++;
                    }
                }
            }
            assertTrue(tool + " changed " + inside + " pixels", inside > 200);

            liquify.effectType = CLiquifyC.EffectType.ET_UNDO;
            // Undo is applied 60 times at the same centre with a zero vector before the check,
            // which allows each channel to differ by at most 3.
            for (int n = 0; n < 60; n++) liquify.applyEffect(new Vector2(CX, CY), new Vector2(0, 0));
            int[] undone = pixels(liquify.getWorkBitmap());
            for (int i = 0; i < undone.length; i++)
                assertTrue(tool + " undo at " + i, channelDiff(original[i], undone[i]) <= 3);
        }
    }

    @Test
    public void morphScalesTheWorkAndTheSaveRendersItAtFullSize() {
        // The source is 1280x960, twice the work picture's 640x480 in each direction.
        Bitmap source = Bitmap.createScaledBitmap(wavePicture(), 1280, 960, true);
        int[] before = new int[1280 * 960];
        source.getPixels(before, 0, 1280, 0, 0, 1280, 960);
        CLiquifyC liquify = new CLiquifyC(source, null);
        int[] original = pixels(liquify.getWorkBitmap());
        liquify.effectType = CLiquifyC.EffectType.ET_MAGNIFY;
        liquify.applyEffect(new Vector2(CX, CY), new Vector2(0, 0));
        int[] full = pixels(liquify.getWorkBitmap());

        liquify.setMorph(0f, false);
        int[] none = pixels(liquify.getWorkBitmap());
        liquify.setMorph(1f, false);
        org.junit.Assert.assertArrayEquals(full, pixels(liquify.getWorkBitmap()));
        org.junit.Assert.assertArrayEquals(original, none);

        liquify.restoreOriginal();
        int[] after = new int[1280 * 960];
        liquify.getSourceBitmap().getPixels(after, 0, 1280, 0, 0, 1280, 960);
        int inside = 0;
        for (int i = 0; i < after.length; i++) {
            // In source pixels the brush centre doubles to (640, 480) and the radius to 80. The
            // extra 2 pixels leave room for smoothing at the edge.
            double d = Math.hypot(i % 1280 - 2 * CX, i / 1280 - 2 * CY);
            if (d > 2 * RADIUS + 2) assertEquals(before[i], after[i]);
            else if (channelDiff(before[i], after[i]) > 8) inside++;
        }
        assertTrue("changed at full size: " + inside, inside > 1000);
    }
}
