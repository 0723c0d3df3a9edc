/*
 * Single-method callback that is handed a finished Bitmap, or null.
 */
package com.soltara.filter.callback;

import android.graphics.Bitmap;

public abstract interface BitmapDoneListener
{
  public abstract void onBitmapDone(Bitmap paramBitmap);
}
