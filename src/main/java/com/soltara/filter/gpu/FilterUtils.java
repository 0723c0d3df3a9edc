package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.soltara.filter.FilterValues;
import com.soltara.filter.callback.BitmapResultListener;
import com.soltara.filter.gpu.filter.ColorMatrixFilter;
import com.soltara.filter.gpu.filter.GPUFilter;
import com.soltara.filter.gpu.filter.SharpenFilter;
import com.soltara.filter.gpu.filter.ToneCurveFilter;
import com.soltara.filter.gpu.filter.VignetteFilter;

/**
 * Builds the filter of each filter type and runs filters on bitmaps.
 */
public class FilterUtils
{
  /**
   * The filter of the type at its preset point of the FilterValues scale.
   */
  public static GPUFilter createFilter(Context context, FilterType type)
  {
    // The preset progress from FilterType is mapped to the type's own scale first.
    return createFilter(type, getValue(type, type.getProgress()));
  }

  /**
   * The FilterValues value of the type at a 0..100 progress.
   */
  public static float getValue(FilterType type, int progress)
  {
    switch (type)
    {
      case SATURATION: return FilterValues.getSaturation(progress);
      case BRIGHTNESS: return FilterValues.getBrightness(progress);
      case CONTRAST: return FilterValues.getContrast(progress);
      case HUE: return FilterValues.getHue(progress);
      case SHARPNESS: return FilterValues.getSharpness(progress);
      case GAMMA: return FilterValues.getGamma(progress);
      case VIGNETTE: return FilterValues.getVignette(progress);
      case HUE_ROTATION: return FilterValues.getHueRotation(progress);
      case EXPOSURE: return FilterValues.getExposure(progress);
      case WARMTH: return FilterValues.getWarmth(progress);
      case ALPHA: return FilterValues.getAlpha(progress);
      case TINT: return FilterValues.getTint(progress);
      case TEMPERATURE: return FilterValues.getTemperature(progress);
      case SHADOWS: return FilterValues.getShadows(progress);
      case FADE: return FilterValues.getFade(progress);
      // NOFILTER gives 0, and createFilter then falls to the plain GPUFilter.
      default: return 0.0F;
    }
  }

  /**
   * The filter of the type for a value on its FilterValues scale. Neutral values: saturation,
   * contrast, sharpness, gamma, exposure, warmth, alpha and fade 1; brightness, hue, hue rotation,
   * tint and shadows 0; vignette 1 (start at the corners); temperature 5000.
   */
  public static GPUFilter createFilter(FilterType type, float value)
  {
    switch (type)
    {
      case SATURATION:
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(value);
        return new ColorMatrixFilter(saturation.getArray());
      case BRIGHTNESS:
        // Offsets are in 0..255 colour units, so 0.1 adds 25.5 to each channel.
        return new ColorMatrixFilter(scale(1, 1, 1, 1, value * 255, value * 255, value * 255));
      case CONTRAST:
        // This scales about mid grey: at value 2 the offset is -127.5, so 127.5 stays 127.5.
        float offset = (1 - value) * 127.5F;
        return new ColorMatrixFilter(scale(value, value, value, 1, offset, offset, offset));
      case HUE:
        // HUE is in whole turns, so 0.5 is 180 degrees; HUE_ROTATION is already in degrees.
        return new ColorMatrixFilter(hueRotation(value * 360));
      case HUE_ROTATION:
        return new ColorMatrixFilter(hueRotation(value));
      case EXPOSURE:
        return new ColorMatrixFilter(scale(value, value, value, 1, 0, 0, 0));
      case WARMTH:
        // For example, value 2 scales red by 1.15 and blue by 0.85.
        return new ColorMatrixFilter(scale(1 + 0.15F * (value - 1), 1, 1 - 0.15F * (value - 1), 1, 0, 0, 0));
      case ALPHA:
        return new ColorMatrixFilter(scale(1, 1, 1, value, 0, 0, 0));
      // For example, value 1 scales green by 0.6.
      case TINT:
        // Positive tint takes green away (towards magenta), negative adds it.
        return new ColorMatrixFilter(scale(1, 1 - 0.4F * value, 1, 1, 0, 0, 0));
      // For example, 8000 K shifts red by +25.5 and blue by -25.5, and 2000 K does the reverse.
      case TEMPERATURE:
        // Above 5000 K adds red and takes blue away (warmer), below it the other way.
        float shift = (value - 5000) / 3000 * 25.5F;
        return new ColorMatrixFilter(scale(1, 1, 1, 1, shift, 0, -shift));
      // At 0, lift is 0.5, so 0 maps to 127.5 and 255 still maps to 255.
      case FADE:
        // Lifts the blacks towards grey: 1 leaves the image, 0 lifts black to mid grey.
        float lift = (1 - value) / 2;
        return new ColorMatrixFilter(scale(1 - lift, 1 - lift, 1 - lift, 1, lift * 255, lift * 255, lift * 255));
      case GAMMA:
        // For c in 0..1, both ends stay fixed; for example, c 0.5 at value 2 gives 0.25.
        return new ToneCurveFilter(c -> Math.pow(c, value));
      // For c in 0..1, the term c(1-c)^2 is 0 at both ends and peaks at c = 1/3. At value 100 that
      // shifts c by 4/27, about 0.148.
      case SHADOWS:
        // Moves the dark tones most, the light ones hardly at all: positive lifts, negative deepens.
        return new ToneCurveFilter(c -> c + value / 100 * c * (1 - c) * (1 - c));
      case SHARPNESS:
        return new SharpenFilter(value);
      case VIGNETTE:
        return new VignetteFilter(value);
      default:
        return new GPUFilter();
    }
  }

  private static float[] scale(float r, float g, float b, float a, float offsetR, float offsetG, float offsetB)
  {
    // This is a 4x5 ColorMatrix, row by row R, G, B, A, with each row holding r g b a and an
    // offset.
    return new float[] { r, 0, 0, 0, offsetR, 0, g, 0, 0, offsetG, 0, 0, b, 0, offsetB, 0, 0, 0, a, 0 };
  }

  /**
   * Turns the hue by the degrees and keeps the luminance.
   */
  private static float[] hueRotation(float degrees)
  {
    float cos = (float) Math.cos(Math.toRadians(degrees));
    float sin = (float) Math.sin(Math.toRadians(degrees));
    // Each row sums to 1 at any angle, so greys stay grey, and at 0 degrees the matrix is the
    // identity.
    return new float[] {
        0.213F + cos * 0.787F - sin * 0.213F, 0.715F - cos * 0.715F - sin * 0.715F, 0.072F - cos * 0.072F + sin * 0.928F, 0, 0,
        0.213F - cos * 0.213F + sin * 0.143F, 0.715F + cos * 0.285F + sin * 0.140F, 0.072F - cos * 0.072F - sin * 0.283F, 0, 0,
        0.213F - cos * 0.213F - sin * 0.787F, 0.715F - cos * 0.715F + sin * 0.715F, 0.072F + cos * 0.928F + sin * 0.072F, 0, 0,
        0, 0, 0, 1, 0 };
  }

  public static void applyFilterAsync(Bitmap bitmap, GPUFilter filter, BitmapResultListener listener)
  {
    // The filtered bitmap arrives later through the listener.
    FilterTask.applyFilter(bitmap, filter, listener);
  }

  public static Bitmap applyFilter(Context context, Bitmap bitmap, FilterType type)
  {
    // This uses the type's preset strength and returns the result directly.
    return FilterHelper.applyFilterSafely(bitmap, createFilter(context, type));
  }
}
