/*
 * Decodes an image file at a reduced size and corrects its EXIF rotation. Each public call first
 * reads the rotation, then computes a target size into scaledWidth and scaledHeight from the
 * file's bounds. decodeScaled then samples the file down by powers of two and applies one matrix
 * for the remaining scale and the rotation. The size and rotation fields are overwritten by each
 * call, so one instance should not decode two files at once.
 */
package com.me.hoavt.photo.collageview.imagetasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Wrapper class to decode a bitmap and fix the rotation of the bitmap
 */
public class BitmapDecoder {
    private Bitmap decodedBitmap;
    private Context context;
    float rotation;
    private int scaledWidth, scaledHeight;

    public BitmapDecoder(Context context) {
        this.context = context;
    }

    /**
     * Fits the image so its longer side equals widthInPx: 4000x3000 with 1000 gives ratio 1.33 and
     * 1000x750, while 3000x4000 gives 750x1000.
     */
    private void calculateSizeByWidth(String filepath, int widthInPx) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        float ratio = (float) opts.outWidth / (float) opts.outHeight;
        float newWidth = widthInPx;
        float newHeight = widthInPx;
        if (ratio > 1)            //landscape 16:9 for example, then width is fixed (widthInPx) and height is width/ratio
            newHeight = newWidth / ratio;
        else                    //portrait
            newWidth = newHeight * ratio;
        scaledWidth = (int) newWidth;
        scaledHeight = (int) newHeight;
    }

    /**
     * Fits the image inside the bounds, keeping its aspect ratio, by shrinking whichever bound
     * side is too long. For example, 4000x3000 (1.33) into 1000x1000 (1.0) keeps the width and
     * multiplies the height by 0.75, giving 1000x750.
     */
    private void calculateSizeByBounds(String filepath, int widthInPx, int heightInPx) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;    //this makes it so that the decodeFile only reads the bounds of the image, not the actual image
        BitmapFactory.decodeFile(filepath, opts);
        float widthRatio = 1, heightRatio = 1;
        float imageRatio = (float) opts.outWidth / (float) opts.outHeight;
        float boundsRatio = (float) widthInPx / (float) heightInPx;
        if (imageRatio > boundsRatio)
            heightRatio = boundsRatio / imageRatio;        //scale bounds so that image fits exactly
        else
            widthRatio = imageRatio / boundsRatio;
        scaledWidth = (int) ((float) widthInPx * widthRatio);
        scaledHeight = (int) ((float) heightInPx * heightRatio);
    }

    /**
     * Only the three plain rotation values map to degrees. Any other orientation, including the
     * mirrored ones, gives 0, and so does a read error, because the default stays 1.
     */
    private float readRotation(String filepath) {
        int rotationInt = 1;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            rotationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotationInt == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (rotationInt == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (rotationInt == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    private Bitmap decodeScaled(String filepath, int wantedWidth, int wantedHeight) {
        Bitmap decodedbmp = null;
        FileInputStream in;
        try {
            int inSampleSize = 1;
            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            opts1.inJustDecodeBounds = true;
            in = new FileInputStream(filepath);
            BitmapFactory.decodeStream(in, null, opts1);
            in.close();
            int width = opts1.outWidth;
            int height = opts1.outHeight;

            // Halves while the half is still wider than wanted, so the sampled width stays at
            // least wantedWidth: 4000 wide with 1000 wanted stops at 2000 with inSampleSize 2.
            while (width / 2 > wantedWidth) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            // The remaining scale is computed from the estimated sampled size; in the example
            // above, 1000/2000 gives 0.5.
            float desiredScaleX = (float) wantedWidth / width;
            float desiredScaleY = (float) wantedHeight / height;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inSampleSize = inSampleSize;
            // Turning off density scaling keeps the decoded size near the sampled size the scale
            // factors were computed from.
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            in = new FileInputStream(filepath);

            decodedBitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();

            // An image the decoder cannot read returns null without the toast.
            if (decodedBitmap == null) {
                return null;
            }

            // Scale is applied before rotation, so width and height end up swapped after a 90 or
            // 270 degree turn; filtering smooths the resampling.
            Matrix matrix = new Matrix();
            matrix.postScale(desiredScaleX, desiredScaleY);
            matrix.postRotate(rotation);
            decodedbmp = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            // Toast needs a Looper thread, and ImageLoadTask decodes off the main thread, so the
            // toast is shown from the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        return decodedbmp;
    }

    public Bitmap decodeByWidth(String filepath, int widthInPx) {

        // Rotation must be set before decodeScaled, which reads the field.
        rotation = readRotation(filepath);

        calculateSizeByWidth(filepath, widthInPx);

        return decodeScaled(filepath, scaledWidth, scaledHeight);
    }

    public Bitmap decodeByBounds(String filepath, int widthInPx, int heightInPx) {

        rotation = readRotation(filepath);

        calculateSizeByBounds(filepath, widthInPx, heightInPx);

        return decodeScaled(filepath, scaledWidth, scaledHeight);
    }
}
