package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltara.filter.callback.BitmapDoneListener;

/**
 * A filter type bound to a bitmap; getFilteredBitmap hands the filtered bitmap to a listener (here
 * at once, on the calling thread).
 */
public class BaseImageFilter implements Filterable
{
  protected Context context;
  private FilterType filterType = FilterType.NOFILTER;
  private Bitmap bitmap;

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void release()
  {
  }

  @Override
  public FilterType getFilterType()
  {
    return this.filterType;
  }

  public void setFilterType(FilterType filterType)
  {
    this.filterType = filterType;
  }

  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public void getFilteredBitmap(BitmapDoneListener listener)
  {
    listener.onBitmapDone(FilterUtils.applyFilter(this.context, this.bitmap, this.filterType));
  }

  public void requestBitmap(BitmapDoneListener listener)
  {
    getFilteredBitmap(listener);
  }
}
