package hu.zaldetra.android.gif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF89a file: start, setDelay/setRepeat, addFrame for each frame, finish.
 * The first frame fixes the picture size. The encoding (colour tables, LZW) is done by
 * com.squareup.gifencoder.
 */
public class GifEncoder {
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int delayCentiseconds;
    private int repeat;

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    /**
     * Delay between frames in milliseconds, stored in hundredths of a second as GIF keeps it.
     */
    public void setDelay(int ms) {
        delayCentiseconds = Math.round(ms / 10f);
    }

    /**
     * How often the animation repeats; 0 repeats forever. Set before the first frame.
     */
    public void setRepeat(int iter) {
        repeat = iter;
    }

    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) return false;
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            if (encoder == null) {
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
            }
            encoder.addImage(pixels, width,
                    new ImageOptions().setDelay(delayCentiseconds * 10L, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public boolean finish() {
        if (out == null) return false;
        try {
            if (encoder != null) encoder.finishEncoding();
            out.close();
            return encoder != null;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
            encoder = null;
        }
    }
}
