/*
 * Filters a bitmap on a plain background thread and delivers the result through a Handler on the
 * thread that created the job. process builds the job, setup stores the inputs and a DST_ATOP
 * paint, and start launches FilterWorker. FilterWorker filters the source with the filter type of
 * sourceFilter, then posts ResultPoster to call the listener. resultBitmap is shared between the
 * worker thread and the posted callback, so each job should be started once.
 */
package com.soltara.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import com.soltara.filter.callback.BitmapResultListener;

public class ThreadedFilterJob
{
  private Filterable blendFilter;
  private Context context;
  /**
   * Created when the job is constructed, so it binds to the Looper of the constructing thread;
   * process must be called from a thread that has a Looper, such as the main thread.
   */
  private final Handler handler = new Handler();
  private BitmapResultListener listener;
  private Paint paint;
  /**
   * Written by the worker thread before it posts, and read by ResultPoster afterwards.
   */
  Bitmap resultBitmap = null;

  private Bitmap sourceBitmap;
  private Filterable sourceFilter;
  private Filterable targetFilter;

  public static void process(Context paramContext, Bitmap paramBitmap, Filterable paramFilterable1, Filterable paramFilterable2, Filterable paramFilterable3, BitmapResultListener paramBitmapResultListener)
  {
    ThreadedFilterJob localThreadedFilterJob = new ThreadedFilterJob();
    localThreadedFilterJob.setup(paramContext, paramBitmap, paramFilterable1, paramFilterable2, paramFilterable3, paramBitmapResultListener);
    localThreadedFilterJob.start();
  }

  public void setup(Context paramContext, Bitmap paramBitmap, Filterable paramFilterable1, Filterable paramFilterable2, Filterable paramFilterable3, BitmapResultListener paramBitmapResultListener)
  {
    this.context = paramContext;
    this.sourceBitmap = paramBitmap;
    this.sourceFilter = paramFilterable1;
    this.targetFilter = paramFilterable2;
    this.blendFilter = paramFilterable3;
    this.listener = paramBitmapResultListener;
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
  }

  public void start()
  {
    // Each call starts a new thread that is not pooled.
    new Thread(new FilterWorker()).start();
  }

  class FilterWorker
    implements Runnable
  {
    FilterWorker()
    {
    }

    @Override
    public void run()
    {
      try
      {
        // Defaults to the source, so with no bitmap or no source filter the listener gets the
        // input back unchanged.
        ThreadedFilterJob.this.resultBitmap = ThreadedFilterJob.this.sourceBitmap;
        if ((ThreadedFilterJob.this.sourceBitmap != null) && (ThreadedFilterJob.this.sourceFilter != null))
        {
          // The cast expects sourceFilter to be a BaseImageFilter; any other Filterable throws
          // ClassCastException, which the catch turns into returning the source.
          BaseImageFilter localBaseImageFilter = (BaseImageFilter)ThreadedFilterJob.this.sourceFilter;
          ThreadedFilterJob.this.resultBitmap = FilterUtils.applyFilter(ThreadedFilterJob.this.context, ThreadedFilterJob.this.sourceBitmap, localBaseImageFilter.getFilterType());
        }
        ThreadedFilterJob.this.handler.post(new ResultPoster());
      }
      catch (Exception localException)
      {
        // On failure the source is passed back, through the Handler like a result.
        ThreadedFilterJob.this.resultBitmap = ThreadedFilterJob.this.sourceBitmap;
        ThreadedFilterJob.this.handler.post(new ResultPoster());
      }
    }

    class ResultPoster
      implements Runnable
    {
      ResultPoster()
      {
      }

      @Override
      public void run()
      {
        // With no listener, the result is dropped without notice.
        if (ThreadedFilterJob.this.listener != null)
          ThreadedFilterJob.this.listener.onBitmapResult(ThreadedFilterJob.this.resultBitmap);
      }
    }
  }
}
