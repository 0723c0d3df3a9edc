package hu.zaldetra.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

import hu.zaldetra.android.geometry.Vector2;

//CLiquifyC - the layer between Java and the native liquify library
//It holds 2 versions of the bitmap, one in its original resolution (source) and one scaled to 640 pixels
//on its longer side (work). The native side always works on the work bitmap.
public class CLiquifyC {
    private static final String TAG = CLiquifyC.class.getSimpleName();
    //constructor, assigns a Bitmap, also makes the native side initialize itself with a new work bitmap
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
        // A mutable ARGB_8888 copy, so the native code can write pixels into it. The scaled
        // intermediate is freed at once.
        workBitmap = smallBitmap.copy(Bitmap.Config.ARGB_8888, true);
        smallBitmap.recycle();
        smallBitmap = null;
        System.gc();

        callback = v;
        //initialize the native side with the bitmap data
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
    public void setMorph(float f, boolean doBlit) {
        morphAmount = f;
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
    private Bitmap workBitmap; //bitmap on which the native side applies effects
    private Bitmap sourceBitmap; //original resolution untouched bitmap
    public int width, height; //dimensions of the work bitmap

    public void translate(int screenX, int screenY) {
        //translate
        offsetX += screenX * 5;
        offsetY += screenY * 5;

        //bounds
        int maxX = (int) ((double) ((float) width * zoom - width) / 1.0);
        int maxY = (int) ((double) ((float) height * zoom - height) / 1.0);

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

    public void applyEffect(Vector2 screenPos, Vector2 toPos) {

        //round the coordinates to whole pixels
        int sx = (int) (((float) width * (screenPos.x / (float) width) + 0.5f));
        int sy = (int) (((float) height * (screenPos.y / (float) height) + 0.5f));

        //brush radius is scaled by zoom
        int radius = (int) ((double) brushRadius / Math.sqrt((double) zoom));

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

        screenPos.x = sx;
        screenPos.y = sy;

        //swirls use half the requested strength
        float usedStrength = strength;
        if (effectType == EffectType.ET_SWIRL_CW || effectType == EffectType.ET_SWIRL_CCW)
            usedStrength *= 0.5f;


        // Only the top-left clip corner is passed; the computed right and bottom bounds are not
        // used. The effect type is sent as its enum ordinal, so the enum order must match the
        // native side.
        UpdateEffectC(workBitmap, clipX1, clipY1, sx, sy, toPos.x, toPos.y, effectType.ordinal(), usedStrength, radius, 0, 0, zoom);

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
    public void adjustZoom(float f) {
        // The zoom stays between 1 and 5. The offsets are clamped again because a lower zoom
        // shrinks the pan range.
        zoom += f;

        //clamp
        if (zoom < 1.0f)
            zoom = 1.0f;
        else if (zoom > 5.0f)
            zoom = 5.0f;

        //calc pan bounds
        int maxX = (int) ((double) ((float) width * zoom - width) / 1.0);
        int maxY = (int) ((double) ((float) height * zoom - height) / 1.0);

        if (offsetX < -maxX)
            offsetX = -maxX;
        else if (offsetX > maxX)
            offsetX = maxX;

        if (offsetY < -maxY)
            offsetY = -maxY;
        else if (offsetY > maxY)
            offsetY = maxY;
    }

    //The native effect types we support
    public enum EffectType {ET_MAGNIFY, ET_MINIFY, ET_SWIRL_CW, ET_SWIRL_CCW, ET_PIXELMOVE, ET_UNDO}

    //JNI functions on the native side
    public native void Init(Bitmap b, int width, int height, Bitmap defBmp, int defWidth, int defHeight);
    public native void Terminate();
    public native void UpdateEffectC(Bitmap b, int sx, int sy, float from_x, float from_y, float to_x, float to_y, int etype, float strength, float radius, int clipW, int clipH, float zoom);

    public native void UpdateEffectOrig(Bitmap b, int sx, int sy);

    public native void UpdateMorph(Bitmap b, float morph);

    public native void Restart(Bitmap b);

    //static constructor, load the native library
    static {
        System.loadLibrary("liqufy");
    }
}
