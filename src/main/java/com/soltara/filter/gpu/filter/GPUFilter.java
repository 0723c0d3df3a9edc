package com.soltara.filter.gpu.filter;

import android.graphics.Bitmap;

/**
 * Base filter: passes the image through unchanged. Subclasses change the pixels in filterPixels;
 * the intensity (0..1) mixes that result with the input, so 0 gives the input and 1 the full
 * effect.
 */
public class GPUFilter
{
  private float intensity = 1.0F;

  public void setIntensity(float intensity)
  {
    // Clamped to 0..1. At 0 render does nothing; below 1 it costs a copy of the pixels.
    this.intensity = Math.max(0.0F, Math.min(1.0F, intensity));
  }

  /**
   * Frees what the filter holds; a CPU filter holds nothing, so it can still be used afterwards.
   */
  public void destroy()
  {
  }

  /**
   * A new ARGB_8888 bitmap of the same size with the filter applied; the input is not changed.
   */
  public Bitmap apply(Bitmap input)
  {
    int width = input.getWidth();
    int height = input.getHeight();
    int[] pixels = new int[width * height];
    input.getPixels(pixels, 0, width, 0, 0, width, height);
    render(pixels, width, height);
    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    output.setPixels(pixels, 0, width, 0, 0, width, height);
    return output;
  }

  /**
   * Filters the ARGB pixels in place at this filter's intensity.
   */
  public void render(int[] pixels, int width, int height)
  {
    if (this.intensity <= 0.0F)
      return;
    // The input is copied only when a partial mix follows; at 1 the filtered pixels stand as they
    // are.
    int[] input = this.intensity < 1.0F ? pixels.clone() : null;
    filterPixels(pixels, width, height);
    if (input == null)
      return;
    for (int i = 0; i < pixels.length; i++)
    {
      int a = input[i];
      int b = pixels[i];
      pixels[i] = mix(a >>> 24, b >>> 24) << 24 | mix(a >> 16 & 0xFF, b >> 16 & 0xFF) << 16
          | mix(a >> 8 & 0xFF, b >> 8 & 0xFF) << 8 | mix(a & 0xFF, b & 0xFF);
    }
  }

  private int mix(int from, int to)
  {
    // Linear per channel. Example: intensity 0.25, from 200 to 100 gives 175.
    return Math.round(from + (to - from) * this.intensity);
  }

  protected void filterPixels(int[] pixels, int width, int height)
  {
  }

  protected static int clamp(float value)
  {
    // Rounds and limits to one channel byte, so an out-of-range sum can't spill into the
    // neighbouring channel's bits.
    return value <= 0.0F ? 0 : value >= 255.0F ? 255 : Math.round(value);
  }
}
