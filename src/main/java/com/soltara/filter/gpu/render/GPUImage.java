package com.soltara.filter.gpu.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.soltara.filter.gpu.filter.GPUFilter;

/**
 * Stand-in for the GL image renderer: it holds the image and the filter, attaches an empty
 * renderer to the surface view (so requestRender works, though the surface shows nothing), and
 * gives the filtered image through the CPU path of RenderPipeline.
 */
public class GPUImage
{
  public enum ScaleType
  {
    CENTER_INSIDE
  }

  public interface SaveListener
  {
    void onPictureSaved(Uri uri);
  }

  private final Context context;
  /**
   * Starts with no filter, so render returns the image itself until setFilter is called.
   */
  private final RenderPipeline pipeline = new RenderPipeline(null);
  private GPUFilter filter;

  public GPUImage(Context context)
  {
    this.context = context;
  }

  public void setGLSurfaceView(GLSurfaceView view, Boolean translucent)
  {
    view.setEGLContextClientVersion(2);
    view.setRenderer(this.pipeline);
    // With RENDERMODE_WHEN_DIRTY the view redraws only when requestRender is called.
    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  /**
   * The surface shows nothing and the CPU render is always at the image's own size, so the scale
   * type changes nothing here.
   */
  public void setScaleType(ScaleType scaleType)
  {
  }

  public void setFilter(GPUFilter filter)
  {
    this.filter = filter;
    // Kept here as well so release can destroy it.
    this.pipeline.setFilter(filter);
  }

  public void setImage(Bitmap bitmap)
  {
    this.pipeline.setImageBitmap(bitmap, false);
  }

  public void setImage(Uri uri)
  {
    try (InputStream in = this.context.getContentResolver().openInputStream(uri))
    {
      // If decoding fails or the open throws, no image is held, and later renders return null.
      setImage(BitmapFactory.decodeStream(in));
    }
    catch (Exception e)
    {
      setImage((Bitmap) null);
    }
  }

  public void setImage(File file)
  {
    setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
  }

  public void deleteImage()
  {
    this.pipeline.deleteImage();
  }

  public Bitmap getBitmapWithFilterApplied()
  {
    return this.pipeline.render();
  }

  /**
   * Writes the filtered image as a JPEG into the app's pictures folder and reports its Uri, or
   * null when there is nothing to write or the write fails.
   */
  public void saveToPictures(String folderName, String fileName, SaveListener listener)
  {
    Uri uri = null;
    // Renders the filter again on every save; with no image nothing is written and the listener
    // gets null.
    Bitmap bitmap = getBitmapWithFilterApplied();
    if (bitmap != null)
    {
      File folder = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
      File file = new File(folder, fileName);
      // The mkdirs result is not checked; a missing folder surfaces as the stream failing, which
      // reports null.
      folder.mkdirs();
      try (OutputStream out = new FileOutputStream(file))
      {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        uri = Uri.fromFile(file);
      }
      catch (Exception e)
      {
        uri = null;
      }
    }
    // The listener runs on the calling thread, after the file has been closed.
    if (listener != null)
      listener.onPictureSaved(uri);
  }

  public void release()
  {
    deleteImage();
    // Only the filter last set is destroyed; a FilterGroup passes destroy on to its children.
    if (this.filter != null)
      this.filter.destroy();
  }
}
