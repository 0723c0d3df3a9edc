/*
 * Warps a rectangular region of a photo on a background thread and returns the whole photo with
 * the warped region painted over it. doInBackground loads the image from the content Uri and
 * rotates it by the EXIF orientation read from the file path. It then crops the rectangle, scales
 * it to a MESH_SIZE square, warps it with the points for the chosen effect and scales it back.
 * Finally it draws the result into a mutable copy of the photo. The bitmap, or null on failure,
 * reaches the callback on the main thread, so setCallback must be called before the task finishes.
 */
package com.dallavan.hoavt.photo.facechanger.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dallavan.hoavt.photo.facechanger.fragments.WarpFragment;
import com.dallavan.hoavt.photo.facechanger.util.BitmapUtils;
import com.dallavan.hoavt.photo.facechanger.util.Logger;

import java.io.IOException;

public class ImageCropTask extends AsyncTask<Integer, Void, Bitmap> {

    private static final String TAG = ImageCropTask.class.getSimpleName();

    private Context context;
    private RectF cropRect;
    private Uri uri;
    private String path;
    private CropCallback callback;

    public ImageCropTask(Context context, Uri uri, String path, RectF rectF) {
        this.context = context;
        this.uri = uri;
        this.path = path;
        // The rectangle's values are copied into a new RectF, so later changes to the caller's
        // rect don't move the crop.
        cropRect = new RectF();
        this.cropRect.set(rectF);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(final Integer... params) {
        // The first parameter is the effect index passed to WarpFragment.getWarpPoints; with no
        // parameter the task yields null.
        if (params.length <= 0) {
            return null;
        }
        int typeIndex = params[0];
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            bitmap = BitmapUtils.applyExifOrientation(bitmap, BitmapUtils.getExifOrientation(path));
            if (bitmap == null) {
                return null;
            }

            // The rectangle's edges are truncated to ints, and the rect must lie inside the
            // oriented bitmap, or createBitmap throws.
            Bitmap cropedBitmap = Bitmap.createBitmap(bitmap,
                    (int) cropRect.left,
                    (int) cropRect.top,
                    (int) cropRect.width(),
                    (int) cropRect.height());
            // The effect is applied on a 540x540 working copy of the crop
            float scaleW = (float) BitmapUtils.MESH_SIZE / cropedBitmap.getWidth();
            float scaleH = (float) BitmapUtils.MESH_SIZE / cropedBitmap.getHeight();

            Logger.debug(TAG, "cropedBm1p:w=" + cropedBitmap.getWidth() + "_h=" + cropedBitmap.getHeight());
            cropedBitmap = BitmapUtils.scaleBitmap(cropedBitmap, scaleW, scaleH);
            Logger.debug(TAG, "cropedBmp2:w=" + cropedBitmap.getWidth() + "_h=" + cropedBitmap.getHeight());

            float[] warpPoints = WarpFragment.getWarpPoints(typeIndex);

            Bitmap warped = BitmapUtils.warpBitmap(cropedBitmap, warpPoints);
            // Scaling by the reciprocals returns the warped square to the crop's size. For
            // example, a crop 300 wide is scaled by MESH_SIZE/300 and then back by 300/MESH_SIZE.
            warped = BitmapUtils.scaleBitmap(warped, 1 / scaleW, 1 / scaleH);

            Logger.debug(TAG, "effectBmp:w=" + warped.getWidth() + "_h=" + warped.getHeight());

            // The photo is copied into a mutable ARGB_8888 bitmap because a Canvas can only draw
            // into a mutable bitmap.
            Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Logger.debug(TAG, "bitmap1:w=" + result.getWidth() + "_H=" + result.getHeight());
            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(warped, cropRect.left, cropRect.top, null);
            Logger.debug(TAG, "bitmap2:w=" + warped.getWidth() + "_H=" + warped.getHeight());

            return result;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        if (callback != null)
            callback.onCropped(result);
    }

    public ImageCropTask setCallback(final CropCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface CropCallback {
        void onCropped(final Bitmap result);
    }
}
