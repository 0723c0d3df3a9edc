/*
 * Callback that receives the bitmap produced by a background filter job.
 */
package com.soltara.filter.callback;

import android.graphics.Bitmap;

public abstract interface BitmapResultListener
{
  public abstract void onBitmapResult(Bitmap paramBitmap);
}
