package com.dallavan.hoavt.photo.facechanger.dialog;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.listener.PhotoPickListener;
import com.dallavan.hoavt.photo.facechanger.util.Logger;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;
import com.dallavan.hoavt.photo.facechanger.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide photo cache shared through static fields; every list is created once in the static
 * block and later only cleared, never replaced.
 */
public class PhotoRepository {
    private static final String TAG = "d";
    public static final int COLUMN_COUNT = 4;
    public static List<PhotoModel> cachedPhotos = null;
    public static List<PhotoModel> allPhotos = null;
    public static Map<String, List<PhotoModel>> photosByFolder = null;
    public static List<String> folderNames = null;
    public static String currentFolder = "ALL";

    static {
        if (null == allPhotos) {
            allPhotos = new ArrayList<>();
        }

        if (cachedPhotos == null) {
            cachedPhotos = new ArrayList<>();
        }

        if (photosByFolder == null) {
            photosByFolder = new HashMap<>();
        }
        if (folderNames == null) {
            folderNames = new ArrayList<>();
        }
    }

    /**
     * Returns an empty list when storage permissions are missing or the query yields no cursor, so
     * callers never receive null.
     */
    private static ArrayList<PhotoModel> queryPhotos(final Activity activity,
            Map<String, List<PhotoModel>> byFolder, List<String> names) {
        ArrayList<PhotoModel> photoList = new ArrayList<>();

        if (!PermissionUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return photoList;
        }

        Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = activity.getContentResolver().query(images, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED
                        + " DESC");
        if (cursor == null) {
            return photoList;
        }

        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        int columnIndexBucket = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            PhotoModel photo = new PhotoModel();
            String data = cursor.getString(columnIndexData);
            photo.folderName = cursor.getString(columnIndexBucket);
            photo.imgPath = data;
            // The column index is looked up for every row, unlike the data and bucket columns.
            photo.orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
            Logger.debug(TAG, "orientation=" + photo.orientation);
            // A row without a file path has no file to show.
            if (data == null) {
                continue;
            }
            File file = new File(data);
            // Only existing, non-GIF images are collected
            if (file.exists() && file.getName() != null && MediaUtils.getFileExtension(file.getName()) != null &&
                    !MediaUtils.getFileExtension(file.getName()).equalsIgnoreCase("GIF")) {
                // Files with a null folder name are still grouped under a null key but never added
                // to names.
                List<PhotoModel> list = byFolder.get(photo.folderName);
                // A folder name is appended only when its first photo is seen, so names holds
                // each name once per load.
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(photo);
                    byFolder.put(photo.folderName, list);
                    if (photo.folderName != null) {
                        names.add(photo.folderName);
                    }
                } else {
                    list.add(photo);
                }

                photoList.add(photo);
            }

        }

        if (cursor != null) {
            cursor.close();
        }

        return photoList;
    }

    public static void loadPhotos(final Activity activity, final PhotoPickListener listener) {
        // Any cached photo short-circuits the query; clearCache must run first to force a rescan.
        if (cachedPhotos.size() > 0 && !cachedPhotos.isEmpty()) {
            if (listener != null) {
                listener.onPhotosLoaded(folderNames);
            }
            return;
        }

        new AsyncTask<Void, Void, List<PhotoModel>>() {
            // Each load fills its own map and names; the shared lists change only on the main
            // thread, so a second load started meanwhile cannot mix its rows into them.
            private final Map<String, List<PhotoModel>> byFolder = new HashMap<>();
            private final List<String> names = new ArrayList<>();

            @Override
            protected List<PhotoModel> doInBackground(Void... params) {
                List<PhotoModel> photoModels = queryPhotos(activity, byFolder, names);
                // The sort runs on the background thread after the query has filled names, so
                // the listener gets names in ascending order. A null name would throw here,
                // which is why nulls are kept out of the list.
                Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String s, String t1) {
                        return s.compareTo(t1);
                    }
                });
                Logger.debug(TAG, "size of list=" + photoModels.size());
                return photoModels;
            }

            @Override
            protected void onPostExecute(List<PhotoModel> photos) {
                super.onPostExecute(photos);
                // Every list is replaced on the main thread, after the background work finishes.
                clearCache();
                // Filling cachedPhotos here is what makes later calls return immediately.
                cachedPhotos.addAll(photos);
                photosByFolder.putAll(byFolder);
                folderNames.addAll(names);
                PhotoRepository.allPhotos.addAll(photos);
                if (listener != null) {
                    listener.onPhotosLoaded(folderNames);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Empties every cache so the next loadPhotos call queries the media store again.
     */
    public static void clearCache() {
        if (cachedPhotos != null) {
            cachedPhotos.clear();
        }

        if (photosByFolder != null) {
            photosByFolder.clear();
        }

        if (folderNames != null) {
            folderNames.clear();
        }

        if (allPhotos != null) {
            allPhotos.clear();
        }
    }

}
