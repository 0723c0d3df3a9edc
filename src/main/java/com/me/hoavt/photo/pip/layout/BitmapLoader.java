/*
 * Decodes an image file into a bitmap of a requested size with its EXIF rotation applied. Each
 * public entry point first reads the rotation, then computes target dimensions into targetWidth
 * and targetHeight, then calls decodeScaled, which reads those fields and rotation. The fields
 * carry values between these steps, so their order matters. decodeToFit bounds the longer side by
 * one length, while decodeToBox fits the image inside a width by height box and keeps its aspect
 * ratio.
 */
package com.me.hoavt.photo.pip.layout;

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
 * This class find bitmap's optimize dimension and fix orrientation.
 * */
public class BitmapLoader {
    private int targetWidth;
    private int targetHeight;
    private Bitmap bitmap;
    private Context context;
    float rotation;

    public BitmapLoader(Context context) {
        this.context = context;
    }



    /**
     * Reads only the image bounds and scales so the longer side equals wFit. A 4000x3000 file with
     * wFit 1000 gives 1000x750, 3000x4000 gives 750x1000, and a square image takes the else branch
     * as wFit by wFit.
     */
    private void computeFitSize(String filePath, int wFit) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, opts);
        float aspectRatio = (float) opts.outWidth / opts.outHeight;
        float sx = 1;
        float sy = 1;
        if (aspectRatio > 1) {
            sx = (float) wFit;
            sy = sx / aspectRatio;
        } else {
            sy = (float) wFit;
            sx = sy * aspectRatio;
        }
        targetWidth = (int) sx;
        targetHeight = (int) sy;
    }

    /**
     * Letterboxes the image into bw by bh. For 4000x3000 in an 800x800 box the image is wider than
     * the box, so sy becomes 0.75 and the target is 800x600; 3000x4000 in the same box gives sx
     * 0.75 and a target of 600x800.
     */
    private void computeBoxSize(String filePath, int bw, int bh) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, opts);
        float aspectRatio = (float) opts.outWidth / opts.outHeight;
        float sx = 1;
        float sy = 1;
        float boxRatio = (float) bw / bh;
        if (aspectRatio > boxRatio) {
            sy = boxRatio/aspectRatio;
        } else {
            sx = aspectRatio/ boxRatio;
            sy = 1;
        }
        targetWidth = (int) (bw * sx);
        targetHeight = (int) (bh * sy);
    }

    /**
     * Orientation values other than the three plain rotations, including mirrored ones, give 0,
     * and so does any read failure.
     */
    private float readExifRotation(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private Bitmap decodeScaled(String path, int dstWidth, int dstHeight) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, opts);
            }

            int width = opts.outWidth;
            int height = opts.outHeight;

            int scale = 1;
            // Halves the estimate while half of it still exceeds dstWidth and doubles scale each
            // time, so the sampled width stays above dstWidth whenever the loop runs. Width 4000
            // with dstWidth 1000 stops at scale 2 and width 2000, which makes ew 0.5. Height is
            // not checked.
            while (width / 2 > dstWidth) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            float ew = (float) dstWidth / width;
            float eh = (float) dstHeight / height;

            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inSampleSize = scale;
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }

            // A null from the decoder, unlike an IOException, gives a null result with no toast.
            if (bitmap == null) return null;
            Matrix m = new Matrix();
            m.postScale(ew, eh);
            // Rotation is applied after scaling, so for 90 or 270 degrees the returned bitmap has
            // the target width and height swapped.
            m.postRotate(rotation);
            // The intermediate sampled bitmap stays referenced in the bitmap field after this
            // returns.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        } catch (IOException e) {
            // Toast needs a Looper thread, and the editor decodes off the main thread, so the toast
            // is shown from the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
    }
    public Bitmap decodeToFit(String fileName, int wFit) {
        rotation = readExifRotation(fileName);
        computeFitSize(fileName, wFit);
        return decodeScaled(fileName, targetWidth, targetHeight);
    }

    public Bitmap decodeToBox(String fileName, int w, int h) {
        rotation = readExifRotation(fileName);
        computeBoxSize(fileName, w, h);
        return decodeScaled(fileName, targetWidth, targetHeight);
    }
}
