/*
 * Helpers for saving photos on external storage: a MediaStore insert that builds an image record
 * from a file path and metadata, checks of mounted state and free space, extension and image-size
 * lookups, directory creation and media scanner broadcasts. Free space comes from StatFs as
 * available blocks times block size. isLowStorage turns that into whole megabytes and compares it
 * with MIN_FREE_MEGABYTES. The insert reads the file length from disk, so the file should be
 * written before the call.
 */
package com.me.hoavt.photo.collageview.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;

public class PhotoFileUtils {

    public static final int MIN_FREE_MEGABYTES =2;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    /**
     * Built once at class load from the external storage root and ends in a separator, so a file
     * name can be appended directly.
     */
    public static final String PHOTO_DIRECTORY_PATH = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Photo Collage" + File.separator;

    public static final String DESCRIPTION_TAG = "Example_photo_collage";

    /**
     * Builds the content values and inserts them into the external images table, returning the URI
     * the resolver gives back. fileName is used for the MIME check without a null test, so callers
     * must pass one, while path may be null.
     */
    public static Uri insertImage(ContentResolver cr, String name, long dateTaken,
            Location location, int orientation, String path, String fileName,
            int width, int height) {
        ContentValues values = new ContentValues();
        // Dropping a trailing slash keeps one separator in the join, e.g. "/a/b/" and "c.jpg" give
        // "/a/b/c.jpg".
        if (path != null && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        long size = 0;
        File file = null;
        if (path != null && fileName != null) {
            file = new File(path + "/" + fileName);
            // File.length gives 0 for a missing file, so size stays 0 in that case.
            size = file.length();
        }


        CollageLog.logDebug("DATETAEKEN " + fileName);
        if (name == null) {
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        } else {
            values.put(MediaStore.Images.ImageColumns.TITLE, name);
        }
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        // One timestamp fills the taken, modified and added columns alike; dateTaken is in
        // milliseconds, as DATE_TAKEN wants, while the modified and added columns hold seconds.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, DESCRIPTION_TAG);

        // Only a lowercase ".png" suffix gives image/png. Every other name, ".PNG" included, is
        // recorded as JPEG.
        if (fileName.endsWith(".png")) {
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        } else {
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        }
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);

        // Without a location the latitude and longitude columns are left unset.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }

        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);

        if (path != null && fileName != null) {
            // The _data column holds the same joined path that the size was read from.
            values.put("_data", path + "/" + fileName);
        }

        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static boolean isExternalStorageMounted() {
        boolean isMounted = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            isMounted = true;
        }
        return isMounted;
    }

    /**
     * Divides by 1024 at most twice, truncating, then groups digits with commas. For example,
     * 5,368,709,120 bytes gives 5,242,880 KB, then 5120 MB, then "5,120MB". Values below 1024 get
     * no suffix.
     */
    private static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in from the right every three digits. Inserting at the highest offset first
        // leaves the lower offsets valid.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    private static String getAvailableSpaceText() {
        String result = "ERROR";
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize, availableBlocks;
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            result = formatSize(availableBlocks * blockSize);
        }
        return result;
    }

    /**
     * Returns -1 when external storage is not mounted.
     */
    private static long getAvailableBytes() {
        @SuppressWarnings("deprecation")
        long result = -1;
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize, availableBlocks;
            // The long getters exist from Jelly Bean MR2. On earlier levels the int getters are
            // widened to long, so the product is computed in long.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            } else {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            }
            result = availableBlocks * blockSize;
        }
        return result;
    }

    public static String getFileExtension(String path) {
        // A dot counts only after the last forward slash or backslash. So "dir.v2/file" gives
        // null, "a/b.tar.gz" gives "gz", and a name with no dot gives null.
        return (path.lastIndexOf(".") > Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"))) ? path.substring(path.lastIndexOf(".") + 1):null;
    }

    public static int[] getImageSize(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A bounds-only decode reads the header without allocating pixels. If decoding fails,
        // outWidth and outHeight are set to -1.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        int width = opt.outWidth;
        int height = opt.outHeight;

        return new int[] {
                width, height
        };
    }

    /**
     * Checks the free space on external storage.
     *
     * @return true if fewer than MIN_FREE_MEGABYTES megabytes are available, else false
     */
    public static boolean isLowStorage() {
        int megAvailable = 0;
        // Long division by 1,048,576 truncates to whole megabytes. When storage is unmounted, -1
        // bytes becomes 0 megabytes, so low storage is reported.
        megAvailable = (int) Math.floor(getAvailableBytes()
                / BYTES_PER_MEGABYTE);

        CollageLog.logDebug("megAvailable=" + megAvailable);
        return megAvailable < MIN_FREE_MEGABYTES;
    }

    /**
     * Returns true at once when the path already exists, even if it is a plain file. Otherwise it
     * reports whether mkdirs created it, and false if a SecurityException is thrown.
     */
    public static boolean createDirectory(String path) {
        boolean isCreated = false;
        File file = new File(path);
        if(file.exists()) {
            return true;
        }
        try {
            isCreated = file.mkdirs();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return isCreated;
    }

    public static void scanMediaStore(Context context){
        try {
            // The scan action is broadcast with no data URI.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CollageLog.logDebug("scanMediaStore failed");
        }
    }

    public static void scanMediaFile(Context context, Uri path){
        try {
            // Asks the media scanner to scan the single item at the given URI.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CollageLog.logDebug("scanMediaStore failed");
        }
    }

}
