/*
 * ImageView that draws its content clipped to a rounded rectangle the size of the view. On each
 * draw, onDraw rebuilds the clip path from the current width and height, then lets ImageView draw
 * inside it.
 */
package com.dallavan.hoavt.photo.facechanger.ui.photocollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class CustomRoundImage extends ImageView {

    private Paint paint;
    private Path            path;
    /**
     * Corner radius in pixels, used for both the x and y radii.
     */
    private float           radius = 15;
    private RectF           bounds = new RectF();

    public CustomRoundImage(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public CustomRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CustomRoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, this.getWidth(), this.getHeight());
        // Reset first so the path holds one rectangle rather than one more per frame.
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip must come before super.onDraw so the image is drawn inside it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
