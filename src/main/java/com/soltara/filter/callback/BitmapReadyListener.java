/*
 * Single-method callback that receives a Bitmap through its onBitmapReady method.
 */
package com.soltara.filter.callback;

import android.graphics.Bitmap;

public abstract interface BitmapReadyListener
{
  public abstract void onBitmapReady(Bitmap paramBitmap);
}
