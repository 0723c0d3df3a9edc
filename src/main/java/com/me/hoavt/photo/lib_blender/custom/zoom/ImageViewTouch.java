/*
 * Turns touch events into image transforms. One finger pans the image by its movement since the
 * previous event. Two fingers scale it by the ratio of their spacing and rotate it by the change
 * in the angle between them, with their midpoint stored as the pivot. onTouchEvent keeps a mode
 * value and the inherited anchor point, distance and angle in step. When a finger lifts, the mode
 * is parked so the next move re-anchors instead of jumping. Helpers pan the image's bounds to an
 * edge or the center, and each touch also traces a smoothed path.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Image view with one-finger drag and two-finger zoom and rotate gestures.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "ImageViewTouch";

    public interface OnLongPressListener {
        void onLongPress(int id);
    }

    protected ScaleGestureDetector scaleDetector;

    protected PointF touchPoint = new PointF();

    protected GestureDetector gestureDetector;

    protected boolean doubleTapEnabled = true;

    protected boolean scaleEnabled = true;

    protected boolean translateEnabled = true;

    protected int touchSlop;

    protected float doubleTapZoom;

    private boolean scrollEnabled = true;

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    private int radius = 30;

    private float minScale = MIN_SCALE;

    public void zoomTo(float scale) {
        // Scales by the ratio to the current scale, the length of the matrix's first column
        // whatever the rotation, so the image ends at the given scale.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // For example, at scale 0.5 rotated 90 degrees, MSCALE_X is 0 and MSKEW_Y is 0.5, so a
        // target of 2 posts a ratio of 4.
        postScale(scale / (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]));
    }

    public void rotateBy(float degrees) {
        postRotate(degrees);
        invalidate();
    }

    public void zoomBy(float targetScale) {
        postScale(targetScale);
        invalidate();
    }

    protected int ready;

    public void alignBottom() {
        float bottom = getBitmapRect().bottom;
        // With a height of 1000 and a bitmap bottom at 800, this pans down by 200.
        panBy(0, getHeight() - bottom);
    }

    public void centerImage() {
        RectF rect = getBitmapRect();
        float deltaX = getWidth() - rect.right;
        float deltaY = getHeight() - rect.bottom;
        // Each shift is half the sum of the two gaps. For width 1000 and a rect from 100 to 700:
        // (-100 + 300) / 2 = 100, which moves the rect to 200–800, leaving 200 on each side.
        panBy((-rect.left + deltaX) / 2, (-rect.top + deltaY) / 2);
    }

    public void alignLeft() {
        RectF rect = getBitmapRect();
        panBy(-rect.left, 0);
    }

    public void alignRight() {
        RectF rect = getBitmapRect();
        panBy(getWidth() - rect.right, 0);
    }

    public void alignTop() {
        RectF rect = getBitmapRect();
        panBy(0, -rect.top);
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public int getRadius() {
        return radius;
    }

    private float lastX;

    private float lastY;

    private Path path = new Path();

    /**
     * Reads only pointers 0 and 1, so the event must hold at least two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the direction from pointer 1 to pointer 0, in degrees between -180 and 180.
     */
    private float angleBetween(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Moves under one pixel on both axes are skipped. Otherwise a quadratic curve runs to the
     * midpoint of the previous and current points, using the previous point as control, which
     * smooths the trace.
     */
    private void touchMove(PointF thisPoint) {
        float dx = Math.abs(thisPoint.x - lastX);
        float dy = Math.abs(thisPoint.y - lastY);
        if (dx >= 1 || dy >= 1) {
            path.quadTo(lastX, lastY, (thisPoint.x + lastX) / 2, (thisPoint.y + lastY) / 2);
            lastX = thisPoint.x;
            lastY = thisPoint.y;
        }
    }

    private void touchStart(PointF thisPoint) {
        path.reset();
        path.moveTo(thisPoint.x, thisPoint.y);
        lastX = thisPoint.x;
        lastY = thisPoint.y;

    }

    /**
     * The path is cleared right after its closing segment, so nothing carries into the next
     * gesture.
     */
    private void touchEnd() {
        path.lineTo(lastX, lastY);
        path.reset();
    }

    static final float MIN_SCALE = 1;

    protected boolean lockTouch = false;

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean longPressed = false;

    public OnLongPressListener longPressListener;

    /**
     * For message 0, sets the flag and calls the listener with id 0. The listener is copied to a
     * local first, so the null check and the call see the same object.
     */
    private Handler longPressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x00) {
                longPressed = true;
                OnLongPressListener listener = longPressListener;
                if (listener != null) {
                    listener.onLongPress(0);
                }
            }
        }
    };

    private int touchState = 0;

    // touchMode: 0 = none, 1 = drag, 2 = drag resumes on next move, 3 = zoom/rotate
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchPoint.set(event.getX(), event.getY());
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d("ACTION_POINTER_DOWN ", "ACTION_POINTER_DOWN " + event.getActionIndex());

                // Only reaching exactly two pointers starts zoom/rotate; a third finger changes
                // nothing here.
                if (event.getPointerCount() == 2) {
                    // event.getX() reads pointer 0. If the new finger took index 0, the drag
                    // anchor moves to it so a later drag starts from the right place.
                    if (event.getActionIndex() < 1) {
                        lastTouchPoint.set(touchPoint.x, touchPoint.y);
                    }

                    // Baselines that each later two-finger move compares against.
                    lastDistance = spacing(event);
                    Log.d("ACTION_POINTER_DOWN ", "ACTION_POINTER_DOWN " + lastDistance);
                    lastAngle = angleBetween(event);
                    touchMode = 3;
                    midPoint(pivotPoint, event);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any lifted finger parks the mode. The remaining finger may sit far from the
                // anchor, so panning right away would jump.
                touchMode = 2;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d("action down ", "");

                touchStart(touchPoint);
                touchMode = 1;
                lastTouchPoint.set(touchPoint.x, touchPoint.y);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("ACTION_POINTER move ", "");
                touchMove(touchPoint);
                // Offset from the anchor; applied only in drag mode.
                float x = touchPoint.x - lastTouchPoint.x;
                float y = touchPoint.y - lastTouchPoint.y;
                if (touchMode == 1) {
                    Log.d("ACTION_POINTER ", "1111");
                    panBy(x, y);
                    lastTouchPoint.set(touchPoint.x, touchPoint.y);
                }
                // Re-anchors on this move without panning, so dragging resumes smoothly from the
                // next event.
                if (touchMode == 2) {
                    Log.d("ACTION_POINTER ", "222");
                    touchMode = 1;
                    lastTouchPoint.set(touchPoint.x, touchPoint.y);
                }
                Log.d("MOVE ", " " + touchMode);
                if (touchMode != 3) {
                    Log.d("ACTION_POINTER ", "333");
                    break;
                }
                Log.d("ACTION_POINTER ", "444");
                float newDist = spacing(event);
                midPoint(this.pivotPoint, event);
                // Fingers going from 200 to 300 px apart post 1.5. The baseline then updates, so
                // each event posts only its own step.
                postScale(newDist / lastDistance);
                Log.d("SACLE ", " " + newDist / lastDistance);
                lastDistance = newDist;
                float newAngle = angleBetween(event);
                // Same incremental scheme for the angle: each event posts only the change since
                // the last one.
                postRotate(newAngle - lastAngle);
                lastAngle = newAngle;
                break;

            case MotionEvent.ACTION_UP:
                Log.d("ACTION_POINTER_DOWN up ", "");
                touchEnd();
                touchMode = 0;
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        ready = 1;
    }

    boolean handled = false;

    @Override
    protected void setImageDrawableInternal(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawableInternal(drawable, initialMatrix, minZoom, maxZoom);
        // With a maximum scale of 9, this gives 3.
        doubleTapZoom = getMaxScale() / 3f;
    }

}
