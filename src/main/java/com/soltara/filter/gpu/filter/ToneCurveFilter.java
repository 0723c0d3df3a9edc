package com.soltara.filter.gpu.filter;

import java.util.function.DoubleUnaryOperator;

/**
 * The same curve on R, G and B (values 0..1 in and out), looked up from a 256-entry table.
 */
public class ToneCurveFilter extends GPUFilter
{
  private final int[] table = new int[256];

  public ToneCurveFilter(DoubleUnaryOperator curve)
  {
    // Sampled once at i / 255 and clamped. Example: a curve giving 1.2 at input 1 stores 255.
    for (int i = 0; i < 256; i++)
      this.table[i] = clamp((float) (curve.applyAsDouble(i / 255.0) * 255.0));
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    for (int i = 0; i < pixels.length; i++)
    {
      int c = pixels[i];
      pixels[i] = c & 0xFF000000 | this.table[c >> 16 & 0xFF] << 16 | this.table[c >> 8 & 0xFF] << 8 | this.table[c & 0xFF];
    }
  }
}
