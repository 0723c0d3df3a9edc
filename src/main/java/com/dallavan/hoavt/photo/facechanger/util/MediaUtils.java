package com.dallavan.hoavt.photo.facechanger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.me.hoavt.photo.collageview.util.PhotoFileUtils;
import com.tool.photoblender.facechanger.R;

import java.io.File;

public class MediaUtils {
    /** The file the GIF export writes in getAppDirectory() before saveTempGif keeps it. */
    public static final String TEMP_GIF_NAME = "temp.gif";

    /**
     * The folder the app saves into, with a trailing separator so a file name can be appended.
     */
    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + "Face Changer" + File.separator;
    }

    public static String getFileExtension(String fileName) {
        return PhotoFileUtils.getFileExtension(fileName);
    }

    public static boolean isGifFile(String path) {
        return path != null && "gif".equalsIgnoreCase(getFileExtension(path));
    }

    /**
     * The file path behind a file: or content: Uri; null for other Uris or when the media store
     * does not know it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Keeps the exported temp.gif under a timestamped name and adds it to the media store, so My
     * Studio lists it. Returns the new path (the temp path if the rename fails).
     */
    public static String saveTempGif(Context context) {
        File temp = new File(getAppDirectory() + TEMP_GIF_NAME);
        File gif = new File(getAppDirectory() + System.currentTimeMillis() + ".gif");
        if (!temp.renameTo(gif)) {
            return temp.getPath();
        }
        int[] size = PhotoFileUtils.getImageSize(gif.getPath());
        PhotoFileUtils.insertImage(context.getContentResolver(), null, System.currentTimeMillis(), null, 0,
                gif.getParent(), gif.getName(), size[0], size[1]);
        return gif.getPath();
    }

    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isGifFile(path) ? "image/gif" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, GalleryUtils.getShareUri(new File(path), context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));
    }

    public static void viewImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(GalleryUtils.getShareUri(new File(path), context), isGifFile(path) ? "image/gif" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
