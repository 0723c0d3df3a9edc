/*
 * Decodes an image file off the main thread while a non-cancelable progress dialog is shown.
 * Afterwards it hands the bitmap, and the position the task was created with, to the listener on
 * the main thread.
 */
package com.me.hoavt.photo.collageview.imagetasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.me.hoavt.photo.collageview.R;

import java.io.File;

public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
    private static final String TAG = ImageLoadTask.class.getSimpleName();
    private OnImageLoadListener listener;
    private ProgressDialog progressDialog;
    private Context context;
    private int position = -1;
    private boolean decodeFailed;
    private int maxSize;

    public ImageLoadTask(Context context, int position, int maxSize) {
        this.context = context;
        this.position = position;
        this.maxSize = maxSize;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // params[0] is the file path and params[1] an Integer size. Both bounds are taken from
        // params[1], so the image is fitted into a square of that side.
        String path = (String) params[0];
        Bitmap bitmap = null;
        if (path != null && new File(path).exists()) {
            int widthInPx = (int) params[1];
            int heightInPx = (int) params[1];

            // decodeFailed becomes true only after an OutOfMemoryError. A missing file or an
            // unreadable image gives a null bitmap with decodeFailed false.
            decodeFailed = false;
            try {
                BitmapDecoder decoder = new BitmapDecoder(context);
                bitmap = decoder.decodeByBounds(path, widthInPx, heightInPx);
            } catch (OutOfMemoryError ooom) {
                ooom.printStackTrace();
                decodeFailed = true;
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // The listener is called even when the result is null, so it must check the bitmap itself.
        if (listener != null)
            listener.onImageLoaded(position, result, decodeFailed);
    }

    public interface OnImageLoadListener {
        void onImageLoaded(int position, Bitmap bitmap, boolean decodeFailed);
    }

    public ImageLoadTask setListener(OnImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        progressDialog.setCancelable(false);
    }
}
