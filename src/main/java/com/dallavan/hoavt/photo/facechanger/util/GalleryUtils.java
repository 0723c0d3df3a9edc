/*
 * Helpers for the in-app gallery of saved images. loadStudioImages queries the device image store
 * for pictures tagged with a fixed description and returns them newest first as one flat list,
 * where a header item comes before the first image of each calendar day. The other methods work on
 * that list, where isSection marks headers and isCheck marks the user's selection. They count
 * items, find them by path, check and uncheck them, and turn the checked items into share intents.
 * File paths from items become shareable Uris through getShareUri, while setAsWallpaper and
 * deleteMediaFile each act on a single path.
 */
package com.dallavan.hoavt.photo.facechanger.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.tool.photoblender.facechanger.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GalleryUtils {
    public static boolean inSelectionMode = false;
    public static boolean isSaving = false;
    /**
     * Pattern for each item's time of day on a 24-hour clock, used by loadStudioImages; it is
     * public and not final, so a change affects every later load.
     */
    public static String TIME_FORMAT = "HH:mm:ss";

    /**
     * Scans the whole list even after a match is found; an empty list gives false.
     */
    public static boolean hasChecked(ArrayList<ItemMyStudio> list) {
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Integer division truncates, so 1536 bytes gives 1 and 1023 gives 0. The count is then
     * grouped per the default locale, so 2048000 bytes becomes 2,000 KB in an English locale.
     */
    public static String formatSize(long size) {
        size /= 1024;
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(size) + " KB";

    }

    /**
     * Takes epoch milliseconds; the result is the day label used as a section title, so two images
     * share a section exactly when this string matches.
     */
    public static String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    public static int countNonSection(ArrayList<ItemMyStudio> list) {
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSection) {
                cnt++;
            }
        }
        return cnt;
    }

    public static int countChecked(ArrayList<ItemMyStudio> list) {
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Deletes the media-store row whose DATA column equals the path, passed as a bound argument; a
     * null path does nothing.
     */
    public static void deleteMediaFile(Context context, String filePath) {
        if (filePath != null) {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        }
    }

    /**
     * True when at least one non-header item carries the given day label; a header with that label
     * does not count.
     */
    public static boolean containsSectionItem(ArrayList<ItemMyStudio> list, String section) {
        boolean retval = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sectionTitle.equals(section) && !list.get(i).isSection) {
                retval = true;
            }
        }
        return retval;
    }

    public static String formatTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns the first index whose path matches, or 0 when none does, which is the same value as
     * a match at index 0.
     */
    public static int indexOfPath(ArrayList<ItemMyStudio> list, String path) {
        int retval = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(path)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * Works like indexOfPath but skips headers, which copy the path of the first image of their
     * day and would otherwise be matched first.
     */
    public static int indexOfNonSectionPath(ArrayList<ItemMyStudio> list, String path) {
        int retval = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSection && list.get(i).getPath().equals(path)) {
                retval = i;
                break;
            }
        }
        return retval;
    }

    public static Uri getShareUri(File file, Context context) {
        Uri retval = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            retval = FileProvider.getUriForFile(context, "com.tool.photoblender.facechanger.provider",
                    file);
        } else {
            retval = Uri.fromFile(file);
        }
        return retval;
    }

    public static ArrayList<ItemMyStudio> loadStudioImages(Context context) {
        ContentResolver cr = context.getContentResolver();
        String projection[] = new String[]{
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };

        ArrayList<ItemMyStudio> retlist = new ArrayList<>();
        ArrayList<String> sections = new ArrayList<>();
        // Only images whose DESCRIPTION equals the fixed tag are returned, sorted newest first so
        // that the images of one day arrive together.
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
                , MediaStore.Images.ImageColumns.DESCRIPTION + " = 'Face Changer' "
                , null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields null rather than an empty list, so callers must handle both.
        if (cur == null) return null;

        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            String photo_title = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.TITLE));
            String photo_path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
            String photo_size = formatSize(cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.SIZE)));
            long photo_time = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            // DATE_ADDED is stored in seconds; multiplying by 1000 gives the milliseconds the
            // formatters expect.
            photo_time *= 1000;
            String date = formatTime(photo_time, TIME_FORMAT);
            ItemMyStudio photo = new ItemMyStudio(photo_path, photo_title, photo_size, date);
            String temp_date = formatDate(photo_time);
            photo.sectionTitle = temp_date;
            // A header is added the first time a day label appears. For example, two images on one
            // day and one on the day before give header, image, image, header, image. The header
            // copies the image's fields but is flagged isSection.
            if (!sections.contains(temp_date)) {
                sections.add(temp_date);
                // add section
                ItemMyStudio sec = new ItemMyStudio(photo_path, photo_title, photo_size, date);
                sec.isSection = true;
                sec.sectionTitle = temp_date;
                retlist.add(sec);
            }
            retlist.add(photo);
            cur.moveToNext();
        }

        if (cur != null) cur.close();
        return retlist;

    }

    /**
     * Builds one Uri for each checked item and sends them together under a wildcard type; nothing
     * happens when no item is checked.
     */
    public static void shareMultiple(Context context, ArrayList<ItemMyStudio> list) {
        if (list.size() > 0 && hasChecked(list)) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck()) {
                    File file = new File(list.get(i).getPath());
                    Uri uri = getShareUri(file, context);
                    uris.add(uri);
                }
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));
        }
    }

    public static void shareSingle(Context context, ArrayList<ItemMyStudio> list) {
        Uri uri = null;
        if (list.size() > 0 && hasChecked(list)) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isCheck()) {
                    File file = new File(list.get(i).getPath());
                    uri = getShareUri(file, context);
                    break;
                }
            }
        }

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Asks for confirmation first, and cancel just closes the dialog. On OK the file at path is
     * streamed into the wallpaper, and try-with-resources closes both streams whether it succeeds
     * or fails.
     */
    public static void setAsWallpaper(final Context context, Activity activiy, final String path) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialog)
                .setCancelable(false)
                .setMessage(R.string.dialog_wallpaper)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WallpaperManager manager = WallpaperManager.getInstance(context);
                        try (FileInputStream fis = new FileInputStream(path);
                             BufferedInputStream bis = new BufferedInputStream(fis)) {
                            // The done toast is shown only if setStream completed without an
                            // IOException; an IOException shows the failure toast.
                            Logger.debug("INPUTSTREAM " + bis);
                            manager.setStream(bis);
                            Toast.makeText(context, context.getString(R.string.done_change_wall_paper), Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.set_wallpaper_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();

    }

    /**
     * A null list is ignored; header items are unchecked too.
     */
    public static void uncheckAll(ArrayList<ItemMyStudio> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheck(false);
            }
        }
    }

    /**
     * Unlike uncheckAll, this leaves the check state of header items untouched and does not accept
     * null.
     */
    public static void uncheckNonSection(ArrayList<ItemMyStudio> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSection) {
                list.get(i).setCheck(false);
            }
        }
    }

    /**
     * Selects every image but no header.
     */
    public static void checkNonSection(ArrayList<ItemMyStudio> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSection) {
                list.get(i).setCheck(true);
            }
        }
    }

}
