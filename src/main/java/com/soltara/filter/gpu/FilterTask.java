/*
 * Runs FilterHelper.applyFilterSafely on an AsyncTask background thread and hands the result to a
 * BitmapResultListener on the UI thread. applyFilter creates a one-shot task, configures it and
 * executes it. configure must run before execute because doInBackground reads the stored fields.
 */
package com.soltara.filter.gpu;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.soltara.filter.callback.BitmapResultListener;
import com.soltara.filter.gpu.filter.GPUFilter;

public class FilterTask extends AsyncTask<String, Void, Bitmap>
{
  private GPUFilter filter;
  private BitmapResultListener listener;
  private Bitmap source;

  public static void applyFilter(Bitmap paramBitmap, GPUFilter paramGPUFilter, BitmapResultListener paramBitmapResultListener)
  {
    FilterTask localFilterTask = new FilterTask();
    localFilterTask.configure(paramBitmap, paramGPUFilter, paramBitmapResultListener);
    // An AsyncTask can execute only once, so each call builds a fresh task.
    localFilterTask.execute(new String[0]);
  }

  @Override
  protected Bitmap doInBackground(String... paramArrayOfString)
  {
    // Returns the input unchanged, or null, when filtering cannot run.
    return FilterHelper.applyFilterSafely(this.source, this.filter);
  }

  @Override
  protected void onPostExecute(Bitmap paramBitmap)
  {
    BitmapResultListener localListener = this.listener;
    if (localListener != null)
    {
      // The source reference is dropped only when a listener exists.
      this.source = null;
      localListener.onBitmapResult(paramBitmap);
    }
  }

  public void configure(Bitmap paramBitmap, GPUFilter paramGPUFilter, BitmapResultListener paramBitmapResultListener)
  {
    this.source = paramBitmap;
    this.filter = paramGPUFilter;
    this.listener = paramBitmapResultListener;
  }
}
