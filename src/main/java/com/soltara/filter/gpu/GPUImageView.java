/*
 * A GLSurfaceView that displays an image through a GPUImage renderer and can hold a fixed
 * width-to-height ratio. init connects the renderer to this view with CENTER_INSIDE scaling. The
 * image, filter, save and bitmap calls all pass through to that renderer. The view keeps its own
 * reference to the current filter for getFilter.
 */
package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import com.soltara.filter.gpu.render.GPUImage;
import com.soltara.filter.gpu.filter.BitmapFilter;
import com.soltara.filter.gpu.filter.GPUFilter;

public class GPUImageView extends GLSurfaceView
{
  private GPUFilter filter;
  /**
   * Created in init by both constructors, so it is never null after construction.
   */
  public GPUImage renderer;
  /**
   * Zero means no fixed ratio and normal measuring; any other value is width divided by height.
   */
  private float ratio = 0.0F;

  public GPUImageView(Context paramContext)
  {
    super(paramContext);
    init();
  }

  public GPUImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }

  private void init()
  {
    this.renderer = new GPUImage(getContext());
    this.renderer.setGLSurfaceView(this, Boolean.valueOf(false));
    this.renderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
  }

  public void release()
  {
    this.renderer.release();
  }

  /**
   * Frees the bitmap held by a BitmapFilter. Any other filter type, or a null or already recycled
   * bitmap, is ignored, and this view's current filter is not touched.
   */
  public void recycleFilterBitmap(GPUFilter filter)
  {
    if ((filter instanceof BitmapFilter))
    {
      Bitmap localBitmap = ((BitmapFilter)filter).getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
        localBitmap.recycle();
    }
  }

  public void saveToFile(String folderName, String fileName, GPUImage.SaveListener listener)
  {
    this.renderer.saveToPictures(folderName, fileName, listener);
  }

  public Bitmap getBitmap()
  {
    return this.renderer.getBitmapWithFilterApplied();
  }

  public GPUFilter getFilter()
  {
    return this.filter;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (this.ratio == 0.0F)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // Shrinks whichever side is too long for the ratio. For example, 1080x1920 with ratio 0.75
    // gives 1080 / 0.75 = 1440, which is less than 1920, so height becomes 1440. A 1920x1080 space
    // with ratio 1.0 gives 1920, which is not less than 1080, so width becomes round(1080 * 1.0) =
    // 1080.
    if (width / this.ratio < height)
      height = Math.round(width / this.ratio);
    else
      width = Math.round(height * this.ratio);
    // EXACTLY forces the fitted size on the view.
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
  }

  public void setFilter(GPUFilter filter)
  {
    this.filter = filter;
    this.renderer.setFilter(filter);
    // requestRender asks the GLSurfaceView to draw a new frame with the filter just set.
    requestRender();
  }

  /**
   * Its body is identical to setFilter.
   */
  public void setFilterNotRecycle(GPUFilter filter)
  {
    this.filter = filter;
    this.renderer.setFilter(filter);
    requestRender();
  }

  public void setImage(Bitmap paramBitmap)
  {
    this.renderer.setImage(paramBitmap);
  }

  public void setRatio(float ratio)
  {
    this.ratio = ratio;
    // requestLayout leads to a new onMeasure pass, which applies the new ratio.
    requestLayout();
    this.renderer.deleteImage();
  }

  public void setImage(Uri paramUri)
  {
    this.renderer.setImage(paramUri);
  }

  public void setImage(File paramFile)
  {
    this.renderer.setImage(paramFile);
  }
}
