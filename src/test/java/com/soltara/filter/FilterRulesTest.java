/*
 * Checks rules of the filter package on a tiny 3x3 picture. Each FilterType must leave the picture
 * unchanged at its neutral value and move one pixel's channels in a fixed direction at an effect
 * value. AsyncFilterRenderer must answer every request once with the result for the current
 * strength. A FilterGroup must apply its filters in list order. A failing ThreadedFilterJob must
 * hand back the source on the main thread. The picture, pixels and waitFor helpers are shared with
 * FilterFragmentTest.
 */
package com.soltara.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.soltara.filter.gpu.AsyncFilterRenderer;
import com.soltara.filter.gpu.FilterHelper;
import com.soltara.filter.gpu.FilterType;
import com.soltara.filter.gpu.FilterUtils;
import com.soltara.filter.gpu.ThreadedFilterJob;
import com.soltara.filter.gpu.filter.FilterGroup;
import com.soltara.filter.gpu.filter.GPUFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest
{
  private static final int GREY = 0xFF64788C; // (100, 120, 140)
  private static final int RED = 0xFFC83C28;  // (200, 60, 40)

  /** 3x3 grey picture with a red centre. */
  static Bitmap picture()
  {
    int[] pixels = new int[9];
    Arrays.fill(pixels, GREY);
    // Index 4 is the centre of the 3x3 grid in row order.
    pixels[4] = RED;
    Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, 3, 0, 0, 3, 3);
    return bitmap;
  }

  static int[] pixels(Bitmap bitmap)
  {
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    return pixels;
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    // Polls up to 500 rounds. Each round advances the main looper by 10 ms of simulated time and
    // sleeps 5 ms of real time so worker threads can progress. If the condition still fails after
    // that, the test fails with "timed out".
    for (int i = 0; (i < 500) && (!done.getAsBoolean()); i++)
    {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(5);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  @Test
  public void eachEffectMovesAKnownPixelItsWayAndLeavesItAtNeutral()
  {
    // type, neutral value, effect value, pixel, expected move of A, R, G, B (+ up, - down, = same)
    Object[][] table = {
        { FilterType.SATURATION, 1F, 2F, 4, "=+--" },
        { FilterType.BRIGHTNESS, 0F, 0.2F, 4, "=+++" },
        { FilterType.CONTRAST, 1F, 1.4F, 4, "=+--" },
        { FilterType.HUE, 0F, 0.2F, 4, "=-+-" },
        { FilterType.HUE_ROTATION, 0F, 120F, 4, "=-+-" },
        { FilterType.SHARPNESS, 1F, 2F, 4, "=+--" },
        { FilterType.GAMMA, 1F, 0.8F, 4, "=+++" },
        { FilterType.VIGNETTE, 1F, 0F, 0, "=---" },
        { FilterType.EXPOSURE, 1F, 1.5F, 4, "=+++" },
        { FilterType.WARMTH, 1F, 2F, 4, "=+=-" },
        { FilterType.ALPHA, 1F, 0.5F, 4, "-===" },
        { FilterType.TINT, 0F, 0.5F, 4, "==-=" },
        { FilterType.TEMPERATURE, 5000F, 8000F, 4, "=+=-" },
        { FilterType.SHADOWS, 0F, 100F, 4, "=+++" },
        { FilterType.FADE, 1F, 0.3F, 4, "=+++" } };
    Bitmap input = picture();
    for (Object[] row : table)
    {
      FilterType type = (FilterType) row[0];
      // At the neutral value every pixel must match the input exactly. Vignette is checked at
      // corner pixel 0 rather than at the centre.
      assertArrayEquals(type + " neutral", pixels(input), pixels(FilterUtils.createFilter(type, (Float) row[1]).apply(input)));
      int index = (Integer) row[3];
      int before = pixels(input)[index];
      int after = pixels(FilterUtils.createFilter(type, (Float) row[2]).apply(input))[index];
      String moves = "";
      for (int shift = 24; shift >= 0; shift -= 8)
      {
        // Shifts 24, 16, 8 and 0 give A, R, G and B. For example, ALPHA at 0.5 must give "-===":
        // only alpha drops.
        int change = Integer.compare(after >>> shift & 0xFF, before >>> shift & 0xFF);
        moves += change > 0 ? "+" : change < 0 ? "-" : "=";
      }
      assertEquals(type.toString(), row[4], moves);
    }
  }

  @Test
  public void strengthZeroGivesTheInputAndHundredTheFullEffect() throws InterruptedException
  {
    Bitmap input = picture();
    AsyncFilterRenderer renderer = new AsyncFilterRenderer();
    renderer.setContext(RuntimeEnvironment.getApplication());
    renderer.setBitmap(input);
    renderer.setFilterType(FilterType.CONTRAST);
    int[] full = pixels(FilterUtils.applyFilter(RuntimeEnvironment.getApplication(), input, FilterType.CONTRAST));
    // The test first makes sure contrast actually changes the picture, so that a strength-0 result
    // equal to the input proves something.
    assertFalse(Arrays.equals(pixels(input), full));
    // Each request is answered once, with the filtered bitmap and not first with an empty cache.
    List<Bitmap> results = new ArrayList<>();
    renderer.requestBitmap(results::add);
    waitFor(() -> results.size() == 1);
    assertArrayEquals(full, pixels(results.get(0)));
    // A new strength on the same renderer filters again instead of answering with the old result.
    renderer.setStrength(0);
    renderer.requestBitmap(results::add);
    waitFor(() -> results.size() == 2);
    assertArrayEquals(pixels(input), pixels(results.get(1)));
    // Nor with the result of a request that was still running when the strength changed.
    renderer.setStrength(100);
    renderer.requestBitmap(results::add);
    renderer.setStrength(0);
    waitFor(() -> results.size() == 3);
    renderer.requestBitmap(results::add);
    waitFor(() -> results.size() == 4);
    assertArrayEquals(pixels(input), pixels(results.get(3)));
  }

  @Test
  public void aFilterGroupAppliesItsFiltersInOrder()
  {
    Bitmap input = picture();
    GPUFilter exposure = FilterUtils.createFilter(FilterType.EXPOSURE, 2F);
    GPUFilter brightness = FilterUtils.createFilter(FilterType.BRIGHTNESS, 0.2F);
    Bitmap grouped = FilterHelper.applyFilterSafely(input, new FilterGroup(new ArrayList<>(Arrays.asList(exposure, brightness))));
    assertArrayEquals(pixels(brightness.apply(exposure.apply(input))), pixels(grouped));
    // Applying the two filters in the other order gives different pixels, so the group's order is
    // what the test pins down.
    assertFalse(Arrays.equals(pixels(exposure.apply(brightness.apply(input))), pixels(grouped)));
    assertEquals(251, pixels(grouped)[0] >> 16 & 0xFF); // grey R: 100 * 2 + 51
  }

  @Test
  public void aThumbnailJobThatFailsHandsBackTheSourceOnTheMainThread() throws InterruptedException
  {
    Bitmap input = picture();
    List<Object> reply = new ArrayList<>();
    // Only a BaseImageFilter can be run, so this filter makes the worker fail.
    ThreadedFilterJob.process(RuntimeEnvironment.getApplication(), input, () -> FilterType.BRIGHTNESS, null, null,
        bitmap -> { reply.add(bitmap); reply.add(Thread.currentThread()); });
    waitFor(() -> !reply.isEmpty());
    // On failure the caller receives the very same source object, delivered on the main looper's
    // thread.
    assertSame(input, reply.get(0));
    assertSame(Looper.getMainLooper().getThread(), reply.get(1));
  }
}
