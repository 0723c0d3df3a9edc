package com.dallavan.hoavt.photo.facechanger.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dallavan.hoavt.photo.facechanger.util.warp.WarpGrid;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    /** Warp meshes are given in a square of this many units, whatever the bitmap's size. */
    public static final int MESH_SIZE = 540;

    /**
     * A new bitmap scaled by sx and sy (at least one pixel each way), filtered.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
        // Rounded to the nearest pixel and kept at 1 or more, since createScaledBitmap rejects a
        // zero size; 3 px × 0.1 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * sx));
        int height = Math.max(1, Math.round(bitmap.getHeight() * sy));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Draws the bitmap over a square mesh of x,y pairs given in MESH_SIZE units: the regular grid
     * over 0..MESH_SIZE leaves the picture as it is, a moved point drags the picture with it. The
     * result is a new bitmap of the same size.
     */
    public static Bitmap warpBitmap(Bitmap bitmap, float[] mesh) {
        int cells = WarpGrid.fromArray(mesh).getCells();
        // Mesh units become pixels per axis. On a 1080×720 bitmap, x scales by 2 and y by 4/3, so
        // a non-square bitmap gets a stretched mesh.
        float sx = (float) bitmap.getWidth() / MESH_SIZE;
        float sy = (float) bitmap.getHeight() / MESH_SIZE;
        // A new array, so the caller's mesh stays in MESH_SIZE units.
        float[] vertices = new float[mesh.length];
        for (int i = 0; i < mesh.length; i += 2) {
            vertices[i] = mesh[i] * sx;
            vertices[i + 1] = mesh[i + 1] * sy;
        }
        // ARGB_8888 whatever the source config; any area the mesh does not cover stays
        // transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmapMesh(bitmap, cells, cells, vertices, 0, null, 0, null);
        return result;
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks
     * for; 0 when it has none or cannot be read.
     */
    public static int getExifOrientation(String path) {
        try {
            // Mirrored, transposed and transversed orientations fall to the default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned upright by the given rotation in degrees; the same bitmap when there is
     * nothing to turn.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter smooths the rotated pixels; 90 and 270 swap width and height in the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shows the image file in the view (a GIF plays).
     */
    public static void loadImage(Context context, ImageView imageView, String path) {
        // Glide loads off the main thread and sets the view later, so this returns before the
        // image shows.
        Glide.with(context).load(new File(path)).into(imageView);
    }
}
