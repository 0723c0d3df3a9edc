/*
 * Moves, scales and turns the picture by setting back an edited copy of its image matrix. Scale
 * and rotation turn about pivotPoint, which stays at the view's top-left (0,0) until a subclass
 * moves it. getBitmapRect maps the drawable's intrinsic box through the same matrix to find its
 * place on screen.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture is moved, scaled and turned through its image matrix; scale and
 * rotation turn about pivotPoint.
 */
public class ImageViewTouchBase extends ImageView {
    protected PointF lastTouchPoint = new PointF();
    protected PointF pivotPoint = new PointF();
    protected float lastDistance;
    protected float lastAngle;
    protected int touchMode;
    protected float maxZoom;

    public ImageViewTouchBase(Context context) {
        this(context, null, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Without the MATRIX scale type the view ignores the image matrix, so postScale,
        // postRotate and panBy would show no change.
        setScaleType(ScaleType.MATRIX);
    }

    protected void setImageDrawableInternal(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawable(drawable);
        this.maxZoom = maxZoom;
        setImageMatrix(initialMatrix);
    }

    public float getMaxScale() {
        return maxZoom;
    }

    public void postScale(float scale) {
        // Edits a copy because getImageMatrix can return the view's own matrix; changing that in
        // place would leave setImageMatrix seeing no difference, so nothing would redraw.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
        setImageMatrix(matrix);
    }

    public void postRotate(float degrees) {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postRotate(degrees, pivotPoint.x, pivotPoint.y);
        setImageMatrix(matrix);
    }

    public void panBy(float dx, float dy) {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * The drawable's bounds as shown on screen; empty without a drawable.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable != null) {
            // E.g. a 100x50 drawable under scale 2 followed by a translate of (10,20) maps to
            // (10,20)-(210,120).
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
        }
        return rect;
    }
}
