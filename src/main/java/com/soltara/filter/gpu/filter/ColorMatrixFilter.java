package com.soltara.filter.gpu.filter;

/**
 * Per-pixel colour matrix, 4 rows of 5 in the layout of android.graphics.ColorMatrix: each output
 * channel (R, G, B, A) is a weighted sum of the input channels plus an offset, on the 0..255 scale.
 */
public class ColorMatrixFilter extends GPUFilter
{
  private final float[] matrix;

  /**
   * The array is kept, not copied, so later writes to it change the filter; it needs at least 20
   * entries.
   */
  public ColorMatrixFilter(float[] matrix)
  {
    this.matrix = matrix;
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    float[] m = this.matrix;
    for (int i = 0; i < pixels.length; i++)
    {
      int c = pixels[i];
      float r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF, a = c >>> 24;
      // Row 4 (m[15..19]) is alpha but goes in the top byte, so the rows are written A, R, G, B.
      pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
          | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
          | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
          | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
    }
  }
}
