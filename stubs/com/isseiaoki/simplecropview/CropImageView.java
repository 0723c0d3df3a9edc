/*
 * Shows a bitmap fitted to the centre of the view and lets the user drag a square crop frame, kept
 * in bitmap pixels, that moves when dragged inside and resizes from a corner.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the simplecropview library's CropImageView (not served by any registry): an image
 * view, fitted to its centre, with a square crop frame that the user moves (drag inside) and
 * resizes (drag a corner) while cropping is enabled. The frame is kept in bitmap pixels, inside the
 * bitmap.
 */
public class CropImageView extends AppCompatImageView {
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_RESIZE = 2;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final float handleSize;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private int frameBitmapWidth = -1, frameBitmapHeight = -1;
    private float initialFrameScale = 1f;
    private boolean cropEnabled = true;
    private int touchMode = MODE_NONE;
    private float fixedX, fixedY, lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        handleSize = 24 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        overlayPaint.setColor(0x99000000);
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    /** The side of a new frame as a part of the bitmap's shorter side (0..1). */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
    }

    /** Keeps the frame when a bitmap of the same size replaces the shown one, else centres a new one. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (bm != null && (bm.getWidth() != frameBitmapWidth || bm.getHeight() != frameBitmapHeight)) {
            frameBitmapWidth = bm.getWidth();
            frameBitmapHeight = bm.getHeight();
            float side = initialFrameScale * Math.min(frameBitmapWidth, frameBitmapHeight);
            float left = (frameBitmapWidth - side) / 2f, top = (frameBitmapHeight - side) / 2f;
            frame.set(left, top, left + side, top + side);
        }
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The crop frame in the bitmap's pixels; empty while no bitmap is shown. */
    public RectF getActualCropRect() {
        return bitmap == null ? new RectF() : new RectF(frame);
    }

    private Matrix viewMatrix() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropEnabled || bitmap == null) return;
        RectF shown = new RectF();
        viewMatrix().mapRect(shown, frame);
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CCW);
        canvas.drawPath(outside, overlayPaint);
        // Only a plain outline is drawn over the dimmed surround, whereas the library also draws
        // corner handles and guide lines.
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || bitmap == null) return super.onTouchEvent(event);
        Matrix toBitmap = new Matrix();
        viewMatrix().invert(toBitmap);
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float handle = toBitmap.mapRadius(handleSize);
                touchMode = MODE_NONE;
                for (int corner = 0; corner < 4; corner++) {
                    float cx = corner % 2 == 0 ? frame.left : frame.right;
                    float cy = corner < 2 ? frame.top : frame.bottom;
                    if (Math.abs(p[0] - cx) <= handle && Math.abs(p[1] - cy) <= handle) {
                        touchMode = MODE_RESIZE;
                        fixedX = corner % 2 == 0 ? frame.right : frame.left;
                        fixedY = corner < 2 ? frame.bottom : frame.top;
                    }
                }
                if (touchMode == MODE_NONE && frame.contains(p[0], p[1])) touchMode = MODE_MOVE;
                lastX = p[0];
                lastY = p[1];
                if (touchMode != MODE_NONE && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return touchMode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_MOVE) moveFrame(p[0] - lastX, p[1] - lastY);
                else if (touchMode == MODE_RESIZE) resizeFrame(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
        }
        return true;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** The corner under the finger follows it; the opposite corner stays and the frame stays square. */
    private void resizeFrame(float x, float y) {
        float signX = x < fixedX ? -1 : 1, signY = y < fixedY ? -1 : 1;
        float room = Math.min(signX < 0 ? fixedX : bitmap.getWidth() - fixedX,
                signY < 0 ? fixedY : bitmap.getHeight() - fixedY);
        float side = Math.min(room, Math.max(Math.max(Math.abs(x - fixedX), Math.abs(y - fixedY)), 16f));
        if (side <= 0) return;
        // The frame here is always square, whereas the library shapes the frame by its chosen crop
        // mode, which can be free or a given ratio.
        frame.set(Math.min(fixedX, fixedX + signX * side), Math.min(fixedY, fixedY + signY * side),
                Math.max(fixedX, fixedX + signX * side), Math.max(fixedY, fixedY + signY * side));
    }
}
