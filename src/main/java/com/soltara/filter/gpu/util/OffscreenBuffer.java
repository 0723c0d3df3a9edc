package com.soltara.filter.gpu.util;

import android.graphics.Bitmap;

import com.soltara.filter.gpu.render.RenderPipeline;

/**
 * Stand-in for the GL pixel buffer (an EGL pbuffer that is read back into a bitmap): there is no GL
 * here, so the attached pipeline renders on the CPU and the buffer hands back its result.
 */
public class OffscreenBuffer
{
  private final int width;
  private final int height;
  private RenderPipeline renderer;

  public OffscreenBuffer(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public void setRenderer(RenderPipeline renderer)
  {
    this.renderer = renderer;
  }

  /**
   * The frame of the attached pipeline at the buffer's size, or null with no pipeline or image.
   */
  public Bitmap getBitmap()
  {
    Bitmap frame = this.renderer == null ? null : this.renderer.render();
    if ((frame != null) && ((frame.getWidth() != this.width) || (frame.getHeight() != this.height)))
      return Bitmap.createScaledBitmap(frame, this.width, this.height, true);
    return frame;
  }

  public void destroy()
  {
    this.renderer = null;
  }
}
