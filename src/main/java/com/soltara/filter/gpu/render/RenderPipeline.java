package com.soltara.filter.gpu.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.soltara.filter.gpu.filter.GPUFilter;
import com.soltara.filter.gpu.util.Rotation;

/**
 * Stand-in for the GL renderer: the GL callbacks draw nothing, and render() runs the filter on the
 * CPU over the image that was set.
 */
public class RenderPipeline implements GLSurfaceView.Renderer
{
  private GPUFilter filter;
  private Bitmap image;

  public RenderPipeline(GPUFilter filter)
  {
    this.filter = filter;
  }

  public void setFilter(GPUFilter filter)
  {
    this.filter = filter;
  }

  /**
   * The image is read, not copied, so the recycle flag (which frees the image once it is on the
   * GPU) is not followed here.
   */
  public void setImageBitmap(Bitmap bitmap, boolean recycle)
  {
    // Holds the caller's bitmap; recycling it later makes render return null.
    this.image = bitmap;
  }

  /**
   * The CPU path reads the pixels the right way up, so the vertical flip that undoes a GL read-back
   * means no change here.
   */
  public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical)
  {
  }

  public void deleteImage()
  {
    this.image = null;
  }

  /**
   * The filtered image, the image itself with no filter, or null with no image.
   */
  public Bitmap render()
  {
    // A recycled image counts as no image, since its pixels can't be read.
    if ((this.image == null) || (this.image.isRecycled()))
      return null;
    // With no filter the stored bitmap itself is returned, so changes to it change the image held
    // here.
    return this.filter == null ? this.image : this.filter.apply(this.image);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
  }
}
