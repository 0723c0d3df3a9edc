package hu.zaldetra.android.gif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.Color;
import com.squareup.gifencoder.Ditherer;
import com.squareup.gifencoder.Image;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF89a file: start, setDelay/setRepeat, addFrame for each frame, finish.
 * The first frame fixes the picture size. The encoding (colour tables, LZW) is done by
 * com.squareup.gifencoder; frames keep 5 bits a channel and each colour is matched to the
 * palette once, which keeps a 640 px frame to a fraction of a second.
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
            // A failed open leaves out null, so addFrame and finish then return false.
            out = null;
            return false;
        }
    }

    /**
     * Delay between frames in milliseconds, stored in hundredths of a second as GIF keeps it.
     */
    public void setDelay(int ms) {
        // Rounded to 10 ms steps: 45 ms becomes 5 (50 ms), and 4 ms becomes 0.
        delayCentiseconds = Math.round(ms / 10f);
    }

    /**
     * How often the animation repeats; 0 repeats forever. Set before the first frame.
     */
    public void setRepeat(int iter) {
        // Read only when the first frame creates the encoder; changing it later has no effect.
        repeat = iter;
    }

    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) return false;
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // Keeps 5 bits a channel and clears alpha, so fewer distinct colours reach the palette.
        // Example: 0xFF123456 becomes 0x00103050.
        for (int i = 0; i < pixels.length; i++) pixels[i] &= 0xF8F8F8;
        try {
            if (encoder == null) {
                // The first frame's width and height become the picture size for the whole file.
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
            }
            // The delay is converted back to ms from the rounded centiseconds, so it matches what
            // the file stores.
            encoder.addImage(pixels, width,
                    new ImageOptions().setDitherer(NEAREST).setDelay(delayCentiseconds * 10L, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    //each pixel takes the nearest palette colour, looked up once per distinct colour
    private static final Ditherer NEAREST = new Ditherer() {
        @Override
        public Image dither(Image image, Set<Color> palette) {
            // A new cache on every call, since each call is given its own palette.
            Map<Color, Color> nearest = new HashMap<>();
            Color[][] out = new Color[image.getHeight()][image.getWidth()];
            for (int y = 0; y < out.length; y++) {
                for (int x = 0; x < out[y].length; x++) {
                    Color c = image.getColor(x, y);
                    Color n = nearest.get(c);
                    if (n == null) nearest.put(c, n = c.getNearestColor(palette));
                    out[y][x] = n;
                }
            }
            return Image.fromColors(out);
        }
    };

    public boolean finish() {
        if (out == null) return false;
        try {
            if (encoder != null) encoder.finishEncoding();
            out.close();
            // False when no frame was added, though the stream has still been closed.
            return encoder != null;
        } catch (IOException e) {
            return false;
        } finally {
            // Cleared even after a failure, so start must be called again before another GIF.
            out = null;
            encoder = null;
        }
    }
}
