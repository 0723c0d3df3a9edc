package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltara.filter.callback.BitmapDoneListener;

/**
 * A filter type bound to a bitmap; a subclass keeps the bitmap and hands the filtered bitmap to a
 * listener in getFilteredBitmap.
 */
public abstract class BaseImageFilter implements Filterable
{
  protected Context context;
  /**
   * The type is NOFILTER until setFilterType is called.
   */
  private FilterType filterType = FilterType.NOFILTER;

  public void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * These are empty hooks; subclasses that hold resources or a bitmap override them.
   */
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
  }

  public abstract void getFilteredBitmap(BitmapDoneListener listener);

  public void requestBitmap(BitmapDoneListener listener)
  {
    // Here this is the same as getFilteredBitmap.
    getFilteredBitmap(listener);
  }
}
