/*
 * Writes a bitmap as a JPEG into a directory off the main thread, registers the file with the
 * media store and triggers a media scan. The resulting Uri goes to the listener, and a
 * non-cancelable progress dialog stays up for the whole save.
 */
package com.me.hoavt.photo.collageview.imagetasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.me.hoavt.photo.collageview.R;
import com.me.hoavt.photo.collageview.util.CollageLog;
import com.me.hoavt.photo.collageview.util.PhotoFileUtils;
import com.me.hoavt.photo.collageview.util.TimestampUtils;
import com.me.hoavt.photo.collageview.util.bitmap.BitmapRecycler;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaveTask extends AsyncTask<Object, Void, Uri> {
    private ProgressDialog progressDialog;
    private OnSaveListener listener;
    private Context context;

    public ImageSaveTask(Context context) {
        this.context = context;
    }

    @Override
    protected Uri doInBackground(Object... params) {
        // params[0] is the Bitmap and params[1] the directory path. The path is joined to the file
        // name without a separator, so it must end with one.
        Bitmap bitmap = (Bitmap) params[0];
        String path = (String) params[1];

        if (bitmap != null && PhotoFileUtils.createDirectory(path)) {
            File file = new File(path + TimestampUtils.getTimestamp() + ".jpg");        //get timestamp for file name
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    // Syncing pushes the bytes to disk before the file is registered and scanned.
                    outStream.getFD().sync();
                } finally {
                    outStream.close();
                }

                // A null Uri skips the scan and is returned as null.
                Uri savedUri = PhotoFileUtils.insertImage(context.getContentResolver(), null, System.currentTimeMillis(), null, 0, file.getParent(), file.getName(), bitmap.getWidth(), bitmap.getHeight());
                if (savedUri != null) {
                    PhotoFileUtils.scanMediaFile(context, savedUri);
                }

                // The bitmap is recycled only after a successful write, so the caller must not
                // draw it afterwards; on an exception it is left intact.
                BitmapRecycler.recycle(bitmap);

                return savedUri;
            } catch (Exception e) {
                CollageLog.logDebug("Exception saving");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Uri result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // No callback reports a failure; the listener runs only when a Uri came back.
        if (listener != null && result != null)
            listener.onSaved(result);
    }

    public ImageSaveTask setListener(OnSaveListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.saving), true);
        progressDialog.setMessage(context.getResources().getString(R.string.saving));
        progressDialog.setCancelable(false);
    }

    public interface OnSaveListener {
        void onSaved(Uri imageUri);
    }
}
