package com.dallavan.hoavt.photo.facechanger.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.me.hoavt.photo.collageview.util.PhotoFileUtils;
import com.tool.photoblender.facechanger.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtils {
    /** The file the GIF export writes in getAppDirectory() before saveTempGif keeps it. */
    public static final String TEMP_GIF_NAME = "temp.gif";
    /** The media store description that marks the app's pictures; My Studio lists only these. */
    public static final String STUDIO_DESCRIPTION = "Face Changer";
    private static final String APP_FOLDER = "Face Changer";

    /**
     * The folder the app saves into, with a trailing separator so a file name can be appended.
     */
    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + APP_FOLDER + File.separator;
    }

    public static String getFileExtension(String fileName) {
        return PhotoFileUtils.getFileExtension(fileName);
    }

    public static boolean isGifFile(String path) {
        // Only the extension decides; a GIF stored under another extension counts as not GIF.
        return path != null && "gif".equalsIgnoreCase(getFileExtension(path));
    }

    /**
     * The file path behind a file: or content: Uri; null for other Uris or when the media store
     * does not know it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        // For media store rows, the DATA column holds the file's path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Keeps the exported temp.gif as a new picture in the media store, so My Studio lists it.
     * Returns its path, or the temp file's path if it could not be kept.
     */
    public static String saveTempGif(Context context) {
        // The temp file is kept until the copy succeeds, so on failure the caller still has a GIF
        // to show.
        File temp = new File(getAppDirectory() + TEMP_GIF_NAME);
        Uri row = null;
        try {
            row = insertStudioImage(context, System.currentTimeMillis() + ".gif", "image/gif");
            InputStream in = new FileInputStream(temp);
            OutputStream out = context.getContentResolver().openOutputStream(row);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the file, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            String path = getPathFromUri(context, row);
            // The temp file is deleted only when the kept copy has a path.
            if (path != null) {
                temp.delete();
                return path;
            }
        } catch (IOException | RuntimeException e) {
            Logger.debug("saveTempGif failed: " + e);
        }
        // Any failure removes the half-made row and hands back the temp file's path instead.
        if (row != null) context.getContentResolver().delete(row, null, null);
        return temp.getPath();
    }

    /**
     * Adds a media store row for a new picture in the app's folder, marked for My Studio; the
     * picture is written through the returned Uri (null when the store refuses the row).
     */
    public static Uri insertStudioImage(Context context, String fileName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, STUDIO_DESCRIPTION);
        // DATE_TAKEN is in milliseconds since the epoch, the unit currentTimeMillis gives.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // From Android 10 (Q), the store places the file from RELATIVE_PATH. Before that, the full
        // path goes in DATA and the folder must already exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + APP_FOLDER);
        } else {
            // mkdirs returns false when the folder already exists; that result is ignored.
            new File(getAppDirectory()).mkdirs();
            values.put(MediaStore.Images.ImageColumns.DATA, getAppDirectory() + fileName);
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isGifFile(path) ? "image/gif" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, GalleryUtils.getShareUri(new File(path), context));
        // The grant lets the receiving app read the shared Uri without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));
    }

    public static void viewImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The same Uri and read grant as sharing, opened in a viewer instead of a chooser.
        intent.setDataAndType(GalleryUtils.getShareUri(new File(path), context), isGifFile(path) ? "image/gif" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
