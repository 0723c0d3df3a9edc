/*
 * A mutable pair of a Bitmap and a BaseImageFilter. Both fields start null and change only through
 * their setters.
 */
package com.soltara.filter.model;

import android.graphics.Bitmap;

import com.soltara.filter.gpu.BaseImageFilter;

public class FilterEntry
{
  private Bitmap bitmap;
  private BaseImageFilter filter;

  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  public BaseImageFilter getFilter()
  {
    return this.filter;
  }

  public void setBitmap(Bitmap paramBitmap)
  {
    this.bitmap = paramBitmap;
  }

  public void setFilter(BaseImageFilter paramBaseImageFilter)
  {
    this.filter = paramBaseImageFilter;
  }
}
