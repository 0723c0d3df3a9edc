/*
 * An ImageView that keeps the last bitmap given to setImageBitmap and swallows any Throwable
 * thrown while drawing, so a failed draw skips the frame rather than crashing.
 */
package com.soltara.filter.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {

    /**
     * Updated only by setImageBitmap; other image setters leave it pointing at the previous
     * bitmap.
     */
    public Bitmap bitmap;

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            // Drawing errors (for example a recycled bitmap) are ignored
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }
}
