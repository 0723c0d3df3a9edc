package com.soltara.filter.gpu.util;

import android.graphics.Bitmap;

import com.soltara.filter.gpu.render.RenderPipeline;

/**
 * Stand-in for the GL pixel buffer (an EGL pbuffer that is read back into a bitmap): there is no GL
 * here, so the attached pipeline renders on the CPU, at the image's size, which is the size the
 * buffer is made with, and the buffer hands back its result.
 */
public class OffscreenBuffer
{
  private RenderPipeline renderer;

  /**
   * The size is not kept; the output takes the size of the pipeline's image.
   */
  public OffscreenBuffer(int width, int height)
  {
  }

  public void setRenderer(RenderPipeline renderer)
  {
    this.renderer = renderer;
  }

  /**
   * The frame of the attached pipeline, or null with no pipeline or image.
   */
  public Bitmap getBitmap()
  {
    // Renders again on each call, so with a filter set every call gives a new bitmap.
    return this.renderer == null ? null : this.renderer.render();
  }

  public void destroy()
  {
    this.renderer = null;
  }
}
