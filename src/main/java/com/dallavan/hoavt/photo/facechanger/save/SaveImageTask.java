package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;

import java.io.File;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG into the app's folder through the media store, where My Studio finds
 * it. The bitmap is left as it is (callers keep showing it). The listener hears the saved file's
 * Uri, or of the failure.
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {
    private static final String TAG = "SaveImageTask";
    private final Context context;
    private SaveListener listener;

    public SaveImageTask(Context context) {
        // The application context, so a task that outlives its activity does not keep the activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public SaveImageTask setListener(SaveListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
        Uri row = null;
        try {
            row = MediaUtils.insertStudioImage(context, System.currentTimeMillis() + ".jpg", "image/jpeg");
            OutputStream out = context.getContentResolver().openOutputStream(row);
            boolean written;
            try {
                // Quality 100 asks for the least JPEG loss; compress returns false when it could
                // not write the picture.
                written = params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed even when compress throws, so the stream is released before the row is
                // deleted below.
                out.close();
            }
            String path = MediaUtils.getPathFromUri(context, row);
            // Success needs both the written bytes and a file path for the row; otherwise the row
            // is removed below.
            if (written && path != null) {
                return Uri.fromFile(new File(path));
            }
        } catch (Exception e) {
            Logger.debug(TAG, "save failed: " + e);
        }
        // A row without its picture would show as a broken entry in My Studio.
        if (row != null) context.getContentResolver().delete(row, null, null);
        return null;
    }

    @Override
    protected void onPostExecute(Uri result) {
        // Runs on the main thread. With no listener the result is dropped, but the file stays
        // saved.
        if (listener == null) return;
        if (result != null) {
            listener.onSaveSuccess(result);
        } else {
            listener.onSaveFailure();
        }
    }

    public interface SaveListener {
        void onSaveSuccess(Uri savedUri);

        void onSaveFailure();
    }
}
