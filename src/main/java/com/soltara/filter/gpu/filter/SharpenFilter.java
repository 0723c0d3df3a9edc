package com.soltara.filter.gpu.filter;

/**
 * Sharpness: each colour moves away from the mean of its 3x3 neighbourhood, c + (sharpness - 1) *
 * (c - mean); 1 leaves the image as it is, 0 softens it, 2 sharpens it.
 */
public class SharpenFilter extends GPUFilter
{
  private final float sharpness;

  public SharpenFilter(float sharpness)
  {
    this.sharpness = sharpness;
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    // Reads from a copy, so pixels already sharpened in this pass don't feed the means of later
    // pixels.
    int[] input = pixels.clone();
    float amount = this.sharpness - 1.0F;
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
      {
        float[] sum = new float[3];
        int count = 0;
        // At the border only neighbours inside the image count: a corner averages 4 pixels and an
        // edge 6.
        for (int j = Math.max(0, y - 1); j <= Math.min(height - 1, y + 1); j++)
          for (int i = Math.max(0, x - 1); i <= Math.min(width - 1, x + 1); i++, count++)
            for (int k = 0; k < 3; k++)
              sum[k] += input[j * width + i] >> (16 - 8 * k) & 0xFF;
        int c = input[y * width + x];
        int result = c & 0xFF000000;
        for (int k = 0; k < 3; k++)
        {
          int value = c >> (16 - 8 * k) & 0xFF;
          result |= clamp(value + amount * (value - sum[k] / count)) << (16 - 8 * k);
        }
        pixels[y * width + x] = result;
      }
  }
}
