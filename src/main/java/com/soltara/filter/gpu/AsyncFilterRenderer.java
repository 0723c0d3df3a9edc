package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.soltara.filter.callback.BitmapDoneListener;
import com.soltara.filter.callback.BitmapResultListener;
import com.soltara.filter.gpu.filter.GPUFilter;

/**
 * Filter that runs its filter type on a background task at a 0-100 strength and caches the result
 * until release or a new filter type, bitmap or strength.
 */
public class AsyncFilterRenderer extends BaseImageFilter
{
  private FilterType filterType = FilterType.NOFILTER;
  private Bitmap resultBitmap = null;
  private Bitmap sourceBitmap = null;

  private int strength = 100;

  public static void applyFilterAsync(Context paramContext, Bitmap paramBitmap, FilterType paramFilterType, int strength, BitmapResultListener paramBitmapResultListener)
  {
    // This builds a separate filter only for the log line; the filter that is applied is made on
    // the next line.
    Log.d("asyncFilterForType ", "4444444  " + paramBitmap + "__" + FilterUtils.createFilter(paramContext, paramFilterType));
    GPUFilter localGPUFilter = FilterUtils.createFilter(paramContext, paramFilterType);
    // Strength 0-100 becomes intensity 0.0-1.0, e.g. 75 gives 0.75.
    localGPUFilter.setIntensity(strength / 100.0F);
    FilterUtils.applyFilterAsync(paramBitmap, localGPUFilter, paramBitmapResultListener);
  }

  @Override
  public void release()
  {
    super.release();
    if ((this.resultBitmap != null) && (!this.resultBitmap.isRecycled()))
      this.resultBitmap.recycle();
    this.resultBitmap = null;
  }

  @Override
  public FilterType getFilterType()
  {
    super.getFilterType();
    return this.filterType;
  }

  @Override
  public void setFilterType(FilterType paramFilterType)
  {
    super.setFilterType(paramFilterType);
    this.filterType = paramFilterType;
    this.resultBitmap = null;
  }

  @Override
  public void setBitmap(Bitmap paramBitmap)
  {
    super.setBitmap(paramBitmap);
    this.sourceBitmap = paramBitmap;
    this.resultBitmap = null;
  }

  public int getStrength()
  {
    return this.strength;
  }

  public void setStrength(int strength)
  {
    this.strength = strength;
    this.resultBitmap = null;
  }

  @Override
  public void getFilteredBitmap(BitmapDoneListener paramBitmapDoneListener)
  {
    if ((this.resultBitmap == null) || (this.resultBitmap.isRecycled()))
    {
      try
      {
        // Throws if no source bitmap was set; the listener is then given null as the failure.
        synchronized (this.sourceBitmap)
        {
          applyFilterAsync(this.context, this.sourceBitmap, this.filterType, this.strength, new ResultForwarder(paramBitmapDoneListener));
        }
      }
      catch (Throwable localThrowable)
      {
        paramBitmapDoneListener.onBitmapDone(null);
      }
    }
    Log.d("asyncFilterForType ", " " + this.sourceBitmap + "__" + this.filterType + "___" + this.strength);
    // Called at once only with a cached result; otherwise ResultForwarder calls it with the bitmap.
    if ((this.resultBitmap != null) && (!this.resultBitmap.isRecycled()))
      paramBitmapDoneListener.onBitmapDone(this.resultBitmap);
  }

  /**
   * Stores the background result as the cache, unless the filter type, bitmap or strength changed
   * while it ran, before passing it on.
   */
  class ResultForwarder
    implements BitmapResultListener
  {
    private BitmapDoneListener listener;
    private FilterType filterType = AsyncFilterRenderer.this.filterType;
    private Bitmap sourceBitmap = AsyncFilterRenderer.this.sourceBitmap;
    private int strength = AsyncFilterRenderer.this.strength;

    ResultForwarder(BitmapDoneListener paramBitmapDoneListener)
    {
      this.listener = paramBitmapDoneListener;
    }

    @Override
    public void onBitmapResult(Bitmap paramBitmap)
    {
      if ((this.filterType == AsyncFilterRenderer.this.filterType) && (this.sourceBitmap == AsyncFilterRenderer.this.sourceBitmap) && (this.strength == AsyncFilterRenderer.this.strength))
        AsyncFilterRenderer.this.resultBitmap = paramBitmap;
      this.listener.onBitmapDone(paramBitmap);
    }
  }
}
