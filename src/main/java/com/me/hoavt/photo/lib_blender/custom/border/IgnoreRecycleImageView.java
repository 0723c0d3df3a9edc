/*
 * Keeps the last bitmap given to setImageBitmap in a public field, and drops any Throwable raised
 * while the superclass draws.
 */
package com.me.hoavt.photo.lib_blender.custom.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IgnoreRecycleImageView extends ImageView {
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
        // Catching Throwable also covers Errors, not just exceptions. A failed draw ends that
        // frame's drawing quietly instead of reaching the view hierarchy.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {

        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The field is set before delegating, so it matches what was passed, null included.
        bitmap = bm;
        super.setImageBitmap(bitmap);
    }
}
