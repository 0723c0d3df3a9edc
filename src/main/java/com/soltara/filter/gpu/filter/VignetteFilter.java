package com.soltara.filter.gpu.filter;

/**
 * Vignette: darkens the pixels farther from the centre than the start radius (0 = centre, 1 = the
 * corners), up to 75% darker at the corners; a start of 1 or more leaves the image as it is.
 */
public class VignetteFilter extends GPUFilter
{
  private final float start;

  public VignetteFilter(float start)
  {
    this.start = start;
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    if (this.start >= 1.0F)
      return;
    float cx = (width - 1) / 2.0F, cy = (height - 1) / 2.0F;
    float corner = (float) Math.hypot(cx, cy);
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
      {
        // Scaled so the farthest corner is 1. A 1x1 image has corner 0, so d is set to 0 rather
        // than dividing by zero.
        float d = corner == 0 ? 0 : (float) Math.hypot(x - cx, y - cy) / corner;
        if (d <= this.start)
          continue;
        float t = (d - this.start) / (1.0F - this.start);
        // Quadratic fall-off. Example: start 0.5 and d 0.75 give t 0.5 and f 0.8125; at the corner
        // f is 0.25.
        float f = 1.0F - 0.75F * t * t;
        int c = pixels[y * width + x];
        pixels[y * width + x] = c & 0xFF000000 | clamp((c >> 16 & 0xFF) * f) << 16 | clamp((c >> 8 & 0xFF) * f) << 8 | clamp((c & 0xFF) * f);
      }
  }
}
