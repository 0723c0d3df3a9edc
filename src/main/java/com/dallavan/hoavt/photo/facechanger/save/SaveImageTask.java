package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.me.hoavt.photo.collageview.util.PhotoFileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as a JPEG into the app's folder and adds it to the media store, where My Studio
 * finds it. The bitmap is left as it is (callers keep showing it). The listener hears the saved
 * file's Uri, or of the failure.
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, Uri> {
    private static final String TAG = "SaveImageTask";
    private final Context context;
    private SaveListener listener;

    public SaveImageTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public SaveImageTask setListener(SaveListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
        Bitmap bitmap = params[0];
        String directory = MediaUtils.getAppDirectory();
        PhotoFileUtils.createDirectory(directory);
        File file = new File(directory + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.getFD().sync();
            outStream.close();
            if (!written) {
                file.delete();
                return null;
            }
            PhotoFileUtils.insertImage(context.getContentResolver(), null, System.currentTimeMillis(), null, 0,
                    file.getParent(), file.getName(), bitmap.getWidth(), bitmap.getHeight());
            return Uri.fromFile(file);
        } catch (Exception e) {
            Logger.debug(TAG, "save failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri result) {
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
