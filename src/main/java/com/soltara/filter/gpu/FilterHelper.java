/*
 * Runs a GPUFilter over a Bitmap in an offscreen buffer and returns the rendered copy, falling
 * back to the input or to null when setup or rendering fails. applyFilterSafely is the entry point
 * that also destroys the filter afterwards. applyFilterInternal runs prepareFilter on the filter
 * and on each member of a group before it builds the render pipeline. recycleFilterBitmaps frees
 * the bitmaps held by BitmapFilter inputs.
 */
package com.soltara.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import com.soltara.filter.gpu.util.OffscreenBuffer;
import com.soltara.filter.gpu.util.Rotation;
import com.soltara.filter.gpu.render.RenderPipeline;
import com.soltara.filter.gpu.filter.BitmapFilter;
import com.soltara.filter.gpu.filter.FilterGroup;
import com.soltara.filter.gpu.filter.GPUFilter;

public class FilterHelper
{
  // Renders the bitmap through the filter in an offscreen buffer
  public static Bitmap applyFilterInternal(Bitmap paramBitmap, GPUFilter paramGPUFilter, boolean destroyAfterUse)
  {
    // With nothing to render, the input (possibly null) comes back unchanged, and the filter is
    // not destroyed even when destroyAfterUse is set.
    if ((paramGPUFilter == null) || (paramBitmap == null) || (paramBitmap.isRecycled()))
      return paramBitmap;
    try
    {
      prepareFilter(paramGPUFilter);
      // Each member of a group is prepared too, so a BitmapFilter inside the group also gets the
      // normal rotation.
      if ((paramGPUFilter instanceof FilterGroup))
      {
        List<GPUFilter> localList = ((FilterGroup)paramGPUFilter).getFilters();
        for (int k = 0; k < localList.size(); k++)
          prepareFilter(localList.get(k));
      }
      RenderPipeline localRenderPipeline = new RenderPipeline(paramGPUFilter);
      OffscreenBuffer localOffscreenBuffer;
      try
      {
        localRenderPipeline.setImageBitmap(paramBitmap, false);
        localRenderPipeline.setRotation(Rotation.NORMAL, false, true);
        // The buffer takes the bitmap's own width and height, so the output has the same size as
        // the input.
        localOffscreenBuffer = new OffscreenBuffer(paramBitmap.getWidth(), paramBitmap.getHeight());
      }
      catch (Exception localException)
      {
        // A setup Exception frees the pipeline image and returns the input, so the caller still
        // gets a bitmap; the filter is destroyed first only if the caller asked for that.
        if (destroyAfterUse)
        {
          try
          {
            paramGPUFilter.destroy();
          }
          catch (Throwable localThrowable)
          {
            return paramBitmap;
          }
        }
        localRenderPipeline.deleteImage();
        return paramBitmap;
      }
      catch (Throwable localThrowable)
      {
        // Throwables that are not Exceptions, such as errors, end setup with null instead of the
        // input, so callers must handle a null result.
        if (destroyAfterUse)
        {
          try
          {
            paramGPUFilter.destroy();
          }
          catch (Throwable localThrowable2)
          {
            return paramBitmap;
          }
        }
        localRenderPipeline.deleteImage();
        return null;
      }
      Bitmap localBitmap = null;
      try
      {
        // The result is read back before the pipeline image and the buffer are freed; reversing
        // these steps would read from freed resources.
        localOffscreenBuffer.setRenderer(localRenderPipeline);
        localBitmap = localOffscreenBuffer.getBitmap();
        localRenderPipeline.deleteImage();
        localOffscreenBuffer.destroy();
        if (destroyAfterUse)
          paramGPUFilter.destroy();
        return localBitmap;
      }
      catch (Throwable localThrowable)
      {
        // If rendering fails partway, a bitmap that was already read back is still returned;
        // otherwise the input is.
        if (destroyAfterUse)
          paramGPUFilter.destroy();
        localRenderPipeline.deleteImage();
        localOffscreenBuffer.destroy();
        if (localBitmap != null)
          return localBitmap;
        return paramBitmap;
      }
    }
    catch (Throwable localThrowable)
    {
      // Any throwable that escapes the steps above, including one thrown by cleanup inside the
      // inner handlers, yields null.
      return null;
    }
  }

  /**
   * Uses the same input checks as applyFilterInternal but asks for the filter to be destroyed
   * after use, so callers should not reuse the filter afterwards.
   */
  public static Bitmap applyFilterSafely(Bitmap paramBitmap, GPUFilter paramGPUFilter)
  {
    if ((paramGPUFilter != null) && (paramBitmap != null) && (!paramBitmap.isRecycled()))
      return applyFilterInternal(paramBitmap, paramGPUFilter, true);
    return paramBitmap;
  }

  /**
   * Only BitmapFilter instances are changed, by setting their rotation to NORMAL; any other filter
   * is left as it is.
   */
  public static void prepareFilter(GPUFilter paramGPUFilter)
  {
    if ((paramGPUFilter instanceof BitmapFilter))
    {
      ((BitmapFilter)paramGPUFilter).setRotation(Rotation.NORMAL, false, true);
    }
  }

  /**
   * In a group, a BitmapFilter whose bitmap is null or already recycled is skipped.
   */
  public static void recycleFilterBitmaps(GPUFilter paramGPUFilter)
  {
    // Only direct members of a group are checked; a group nested inside a group is not searched.
    if ((paramGPUFilter instanceof FilterGroup))
    {
      for (GPUFilter localGPUFilter : ((FilterGroup)paramGPUFilter).getFilters())
      {
        if ((localGPUFilter instanceof BitmapFilter))
        {
          Bitmap localBitmap = ((BitmapFilter)localGPUFilter).getBitmap();
          if ((localBitmap != null) && (!localBitmap.isRecycled()))
          {
            localBitmap.recycle();
            continue;
          }
          continue;
        }
      }
    }
    else if ((paramGPUFilter instanceof BitmapFilter))
    {
      // A lone BitmapFilter gets the same null and recycled checks as group members.
      Bitmap localBitmap = ((BitmapFilter)paramGPUFilter).getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
        localBitmap.recycle();
    }
  }
}
