/*
 * Wraps one bitmap as a Drawable whose intrinsic and minimum size are the bitmap's pixel size,
 * read once in the constructor (0x0 for a null bitmap). draw copies the bitmap 1:1 into a rect
 * anchored at the origin, using a single Paint that has dithering, anti-aliasing and filtering on.
 * Alpha, color filter and anti-alias changes all go to that Paint. setBitmap replaces only the
 * bitmap reference; width, height and the draw rect keep the constructor's values.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class ZoomImageDrawable extends Drawable implements BitmapProvider {
    protected Bitmap bitmap;
    protected PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected Paint paint;
    private float translateX = 0;
    private float translateY = 0;
    /**
     * Draw rect, from (0,0) to the constructor bitmap's size, or empty when that bitmap was null;
     * it serves as both source and destination in draw.
     */
    protected Rect bounds;
    protected RectF boundsF;
    protected int width;
    protected int height;

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Paint getPaint() {
        return this.paint;
    }

    public void setAntiAliasEnabled(boolean antialiasEnabled) {
        this.paint.setAntiAlias(antialiasEnabled);
        // Asks the drawable's callback to redraw so the changed flag shows at once.
        invalidateSelf();
    }


    public ZoomImageDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = 0;
            height = 0;
        }

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        bounds = new Rect(0, 0, width, height);
        boundsF = new RectF(bounds);
    }

    public ZoomImageDrawable(Resources resources, InputStream imageStream) {
        // If BitmapFactory cannot decode the stream it returns null, which the main constructor
        // turns into an empty 0x0 drawable.
        this(BitmapFactory.decodeStream(imageStream));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the bitmap may carry alpha and setAlpha can lower it.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Source and destination are the same rect, so the bitmap is drawn unscaled at the origin;
        // a null bitmap draws nothing.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bounds, bounds, paint);
        }
    }

    public void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        // Minimum size equals intrinsic size, the bitmap's own pixels.
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha (0–255) is stored on the paint and takes effect at the next draw; no redraw is
        // requested here.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

}
