package com.soltara.filter.gpu.filter;

import android.graphics.Bitmap;

import com.soltara.filter.gpu.util.Rotation;

/**
 * Two-input filter: draws its own bitmap, stretched to the image's size, over the image by the
 * bitmap's alpha (an overlay texture).
 */
public class BitmapFilter extends GPUFilter
{
  private Bitmap bitmap;

  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  /**
   * The overlay is read the right way up on the CPU, so the flips that undo a GL read-back mean no
   * change here.
   */
  public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical)
  {
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    // With no overlay, or a recycled one whose pixels can no longer be read, the image is left
    // unchanged.
    if ((this.bitmap == null) || (this.bitmap.isRecycled()))
      return;
    int overlayWidth = this.bitmap.getWidth();
    int overlayHeight = this.bitmap.getHeight();
    int[] overlay = new int[overlayWidth * overlayHeight];
    this.bitmap.getPixels(overlay, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
    for (int y = 0; y < height; y++)
    {
      // Nearest-neighbour row start in the overlay, divided before the multiply by width. Example:
      // overlay 100 high, image 200 high, y = 51 gives row 25, offset 25 * overlayWidth.
      int row = y * overlayHeight / height * overlayWidth;
      for (int x = 0; x < width; x++)
      {
        int top = overlay[row + x * overlayWidth / width];
        int bottom = pixels[y * width + x];
        // Source-over by the overlay's alpha: output alpha is top + bottom * (1 - a), and colours
        // mix by a. So a = 1 hides the image and a = 0 leaves it.
        float a = (top >>> 24) / 255.0F;
        pixels[y * width + x] = clamp((top >>> 24) + (bottom >>> 24) * (1 - a)) << 24
            | clamp((top >> 16 & 0xFF) * a + (bottom >> 16 & 0xFF) * (1 - a)) << 16
            | clamp((top >> 8 & 0xFF) * a + (bottom >> 8 & 0xFF) * (1 - a)) << 8
            | clamp((top & 0xFF) * a + (bottom & 0xFF) * (1 - a));
      }
    }
  }
}
