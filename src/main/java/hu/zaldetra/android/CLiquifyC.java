package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

import hu.zaldetra.android.geometry.Vector2;

//CLiquifyC - the liquify engine
//It holds 2 versions of the bitmap, one in its original resolution (source) and one scaled to 640 pixels
//on its longer side (work). The engine always works on the work bitmap.
public class CLiquifyC {
    private static final String TAG = CLiquifyC.class.getSimpleName();
    //constructor, assigns a Bitmap, also makes the engine initialize itself with a new work bitmap
    public CLiquifyC(Bitmap srcBitmap, LiquifyView v) {
        sourceBitmap = srcBitmap;

        //create the work bitmap
        //its longer side is 640 pixels, stored as ARGB_8888
        float aspect = (float) sourceBitmap.getHeight() / (float) sourceBitmap.getWidth();
        int maxWidth;
        int maxHeight;

        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            //landscape
            maxWidth = 640;
            maxHeight = (int) (maxWidth * aspect);
        } else {
            //portrait, or square
            maxHeight = 640;
            maxWidth = (int) (maxHeight / aspect);
        }
        Bitmap smallBitmap = Bitmap.createScaledBitmap(sourceBitmap, maxWidth, maxHeight, true);
        // A mutable ARGB_8888 copy, so the engine can write pixels into it. The scaled
        // intermediate is freed at once.
        workBitmap = smallBitmap.copy(Bitmap.Config.ARGB_8888, true);
        smallBitmap.recycle();
        smallBitmap = null;
        System.gc();

        callback = v;
        //initialize the engine with the bitmap data
        width = workBitmap.getWidth();
        height = workBitmap.getHeight();
        Init(workBitmap, width, height, sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        //set up some defaults
        brushRadius = 40;
        // The listener is called before the zoom and offset defaults below are reset.
        if (callback != null)
            callback.onEffectDone();
        //recenter offset to show full image
        offsetX = 0;
        offsetY = 0;
        zoom = 1.0f;
        morphAmount = 0.0f;
    }

    public Bitmap getWorkBitmap() {
        return workBitmap;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Clamps the morph amount to the range 0 to 1. Blitting needs a non-null callback.
     */
    public void setMorph(float amount, boolean doBlit) {
        morphAmount = amount;
        if (morphAmount < 0.0f)
            morphAmount = 0.0f;
        else if (morphAmount > 1.0f)
            morphAmount = 1.0f;

        UpdateMorph(workBitmap, morphAmount);
        if (doBlit)
            callback.drawFrame();

    }

    public float morphAmount = 0;
    public int offsetX = 0;
    public int offsetY = 0;

    public int brushRadius = 40; //brush radius in pixels of the work bitmap
    public EffectType effectType = EffectType.ET_PIXELMOVE;
    public float strength = 1.0f;
    public float zoom = 1.0f;

    public Bitmap previewBitmap = null;
    private Rect rect;
    private Bitmap workBitmap; //bitmap on which the engine applies effects
    private Bitmap sourceBitmap; //original resolution untouched bitmap
    public int width, height; //dimensions of the work bitmap

    public void translate(int screenX, int screenY) {
        //translate
        offsetX += screenX * 5;
        offsetY += screenY * 5;

        //bounds
        int maxX = (int) ((float) width * zoom - width);
        int maxY = (int) ((float) height * zoom - height);

        if (offsetX < -maxX)
            offsetX = -maxX;
        else if (offsetX > maxX)
            offsetX = maxX;
        if (offsetY < -maxY)
            offsetY = -maxY;
        else if (offsetY > maxY)
            offsetY = maxY;

    }

    //Release resources
    public void release() {
        // Clears the static bitmap so the view stops drawing a recycled bitmap. Nothing may use
        // this object after release.
        LiquifyView.sharedBitmap = null;
        if (workBitmap != null)
            workBitmap.recycle();

        if (sourceBitmap != null)
            sourceBitmap.recycle();

        workBitmap = null;
        sourceBitmap = null;
        Terminate();
        System.gc();
    }

    //reset to default state
    public void restart() {
        Restart(workBitmap);
    }

    public LiquifyView callback;

    public void applyEffect(Vector2 brushPos, Vector2 dragOffset) {

        //round the coordinates to whole pixels
        int sx = (int) (((float) width * (brushPos.x / (float) width) + 0.5f));
        int sy = (int) (((float) height * (brushPos.y / (float) height) + 0.5f));

        //brush radius is scaled by zoom
        int radius = (int) (brushRadius / Math.sqrt(zoom));

        int clipX1 = 0, clipY1 = 0;
        if (sx < radius)
            clipX1 = 0;
        else
            clipX1 = sx - radius;

        int clipX2 = sx + radius;
        if (clipX2 > width)
            clipX2 = width;

        if (sy < radius)
            clipY1 = 0;
        else
            clipY1 = sy - radius;

        int clipY2 = sy + radius;
        if (clipY2 > height)
            clipY2 = height;

        brushPos.x = sx;
        brushPos.y = sy;

        //swirls use half the requested strength
        float usedStrength = strength;
        if (effectType == EffectType.ET_SWIRL_CW || effectType == EffectType.ET_SWIRL_CCW)
            usedStrength *= 0.5f;


        // The effect type is sent as its enum ordinal, so the enum order must match the engine.
        UpdateEffectC(workBitmap, clipX1, clipY1, sx, sy, dragOffset.x, dragOffset.y, effectType.ordinal(), usedStrength, radius, 0, 0, zoom);

    }

    //redraws the work bitmap from the original bitmap
    public void restoreOriginal() {
        UpdateEffectOrig(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    }

    //redraws from the original bitmap at a scaled size, clamped to the original dimensions
    public void renderScaled(float scaleFactor) {
        int w = (int) ((float) width * scaleFactor);
        int h = (int) ((float) height * scaleFactor);
        if (w > sourceBitmap.getWidth())
            w = sourceBitmap.getWidth();

        if (h > sourceBitmap.getHeight())
            h = sourceBitmap.getHeight();

        UpdateEffectOrig(sourceBitmap, w, h);
    }

    //checks bounds of zoom and keeps the offset within the zoomed image
    public void adjustZoom(float delta) {
        // The zoom stays between 1 and 5. The offsets are clamped again because a lower zoom
        // shrinks the pan range.
        zoom += delta;

        //clamp
        if (zoom < 1.0f)
            zoom = 1.0f;
        else if (zoom > 5.0f)
            zoom = 5.0f;

        //calc pan bounds
        int maxX = (int) ((float) width * zoom - width);
        int maxY = (int) ((float) height * zoom - height);

        if (offsetX < -maxX)
            offsetX = -maxX;
        else if (offsetX > maxX)
            offsetX = maxX;

        if (offsetY < -maxY)
            offsetY = -maxY;
        else if (offsetY > maxY)
            offsetY = maxY;
    }

    //The effect types we support
    public enum EffectType {ET_MAGNIFY, ET_MINIFY, ET_SWIRL_CW, ET_SWIRL_CCW, ET_PIXELMOVE, ET_UNDO}

    //The engine, in Java: dx/dy hold for each work pixel the offset at which it samples the
    //original picture, and each effect changes the offsets under the brush.
    private int[] orig; //work pixels as they were at Init
    private int[] srcOrig; //source pixels as they were at Init
    private int srcW, srcH;
    private float[] dx, dy;

    public void Init(Bitmap b, int width, int height, Bitmap srcBmp, int srcWidth, int srcHeight) {
        orig = new int[width * height];
        b.getPixels(orig, 0, width, 0, 0, width, height);
        srcW = srcWidth;
        srcH = srcHeight;
        srcOrig = new int[srcWidth * srcHeight];
        srcBmp.getPixels(srcOrig, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        dx = new float[width * height];
        dy = new float[width * height];
    }

    public void Terminate() {
        orig = null;
        srcOrig = null;
        dx = null;
        dy = null;
    }

    //from is the brush centre, to the drag offset (previous minus current position); the brush
    //square is bounded by the centre and the radius, so clipX, clipY, clipW and clipH are not needed
    public void UpdateEffectC(Bitmap b, int clipX, int clipY, float fromX, float fromY, float toX, float toY, int etype, float strength, float radius, int clipW, int clipH, float zoom) {
        if (dx == null || radius <= 0) return;
        int x1 = Math.max(0, (int) (fromX - radius)), x2 = Math.min(width - 1, (int) (fromX + radius));
        int y1 = Math.max(0, (int) (fromY - radius)), y2 = Math.min(height - 1, (int) (fromY + radius));
        if (x1 > x2 || y1 > y2) return;
        EffectType type = EffectType.values()[etype];
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                float px = x - fromX, py = y - fromY;
                float t = (px * px + py * py) / (radius * radius);
                if (t >= 1) continue;
                float f = (1 - t) * (1 - t) * strength;
                int i = y * width + x;
                switch (type) {
                    case ET_PIXELMOVE:
                        dx[i] += toX * f;
                        dy[i] += toY * f;
                        break;
                    case ET_MAGNIFY:
                    case ET_MINIFY:
                        float k = (type == EffectType.ET_MAGNIFY ? -0.15f : 0.15f) * f;
                        dx[i] += px * k;
                        dy[i] += py * k;
                        break;
                    case ET_SWIRL_CW:
                    case ET_SWIRL_CCW:
                        double a = (type == EffectType.ET_SWIRL_CW ? 0.3 : -0.3) * f;
                        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
                        dx[i] += px * cos - py * sin - px;
                        dy[i] += px * sin + py * cos - py;
                        break;
                    case ET_UNDO:
                        float keep = Math.max(0f, 1 - f);
                        dx[i] *= keep;
                        dy[i] *= keep;
                        break;
                }
            }
        }
        render(b, x1, y1, x2 - x1 + 1, y2 - y1 + 1, 1f);
    }

    //renders the whole warp at full resolution into b from the source pixels, the offsets
    //scaled up from the work size to outWidth x outHeight
    public void UpdateEffectOrig(Bitmap b, int outWidth, int outHeight) {
        if (dx == null) return;
        float fx = (float) width / outWidth, fy = (float) height / outHeight;
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                float wx = Math.min(x * fx, width - 1), wy = Math.min(y * fy, height - 1);
                float ox = (x + sample(dx, width, height, wx, wy) / fx) * srcW / outWidth;
                float oy = (y + sample(dy, width, height, wx, wy) / fy) * srcH / outHeight;
                out[y * outWidth + x] = samplePixel(srcOrig, srcW, srcH, ox, oy);
            }
        }
        b.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
    }

    //renders the whole work bitmap with the offsets times morph (0 = original, 1 = full effect)
    public void UpdateMorph(Bitmap b, float morph) {
        if (dx == null) return;
        render(b, 0, 0, width, height, morph);
    }

    public void Restart(Bitmap b) {
        if (dx == null) return;
        java.util.Arrays.fill(dx, 0f);
        java.util.Arrays.fill(dy, 0f);
        b.setPixels(orig, 0, width, 0, 0, width, height);
    }

    private void render(Bitmap b, int left, int top, int w, int h, float morph) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (top + y) * width + left + x;
                out[y * w + x] = samplePixel(orig, width, height, left + x + dx[i] * morph, top + y + dy[i] * morph);
            }
        }
        b.setPixels(out, 0, w, left, top, w, h);
    }

    //bilinear value of a float field at (x, y), clamped to its edges
    private static float sample(float[] field, int w, int h, float x, float y) {
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        float ax = x - x0, ay = y - y0;
        float top = field[y0 * w + x0] * (1 - ax) + field[y0 * w + x1] * ax;
        float bottom = field[y1 * w + x0] * (1 - ax) + field[y1 * w + x1] * ax;
        return top * (1 - ay) + bottom * ay;
    }

    //bilinear ARGB colour at (x, y), clamped to the picture's edges
    private static int samplePixel(int[] px, int w, int h, float x, float y) {
        x = Math.max(0f, Math.min(x, w - 1));
        y = Math.max(0f, Math.min(y, h - 1));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        float ax = x - x0, ay = y - y0;
        int c00 = px[y0 * w + x0], c10 = px[y0 * w + x1], c01 = px[y1 * w + x0], c11 = px[y1 * w + x1];
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = ((c00 >>> shift) & 0xFF) * (1 - ax) + ((c10 >>> shift) & 0xFF) * ax;
            float bottom = ((c01 >>> shift) & 0xFF) * (1 - ax) + ((c11 >>> shift) & 0xFF) * ax;
            result |= ((int) (top * (1 - ay) + bottom * ay + 0.5f)) << shift;
        }
        return result;
    }
}
