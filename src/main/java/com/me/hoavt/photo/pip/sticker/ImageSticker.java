/*
 * Shows a bitmap as a sticker. The base Sticker's matrix places the bitmap's own pixel box, whose
 * size the content getters report. drawContent paints the bitmap at that box's origin with the
 * sticker's alpha. Setting a bitmap re-centres the sticker in its parent, and release recycles the
 * bitmap.
 */
package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A sticker that shows a bitmap (type 0).
 */
public class ImageSticker extends Sticker {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageSticker(View parent) {
        this(parent, -1);
    }

    public ImageSticker(View parent, int index) {
        super(parent, index);
    }

    /** Sets the picture; a sticker attached to a laid-out view is centred in it. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A detached sticker keeps its old matrix, and placeInCenter does nothing while the
        // parent's size is still zero.
        if (parent != null) {
            placeInCenter(parent.getWidth(), parent.getHeight());
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    @Override
    protected float getContentWidth() {
        // Without a bitmap the size is 0, so placeInCenter returns early.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
