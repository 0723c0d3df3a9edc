package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files for the overlays' textures.
 */
public class BitmapLoader {
    private static final BitmapLoader INSTANCE = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the file halved as often as it stays larger than reqWidth by reqHeight; null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The loop halves only while both sides stay larger than requested. For example, 4000x3000
        // asked at 1000x700 stops at 2 and decodes 2000x1500.
        while (options.outWidth / (sampleSize * 2) > reqWidth && options.outHeight / (sampleSize * 2) > reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the whole file; null when it cannot be decoded.
     */
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
