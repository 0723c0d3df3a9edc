package com.me.hoavt.photo.pip.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * An item drawn over a view and placed by a matrix that maps its content (0,0)-(width,height) to
 * view pixels. A selected sticker shows a frame and a delete handle on its top-left corner. Each
 * tool step applies a fixed transform and redraws the view it is attached to.
 * Shared by the picture-in-picture and collage screens, so the parent is any View.
 */
public abstract class Sticker {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;

    /**
     * View pixels per move step, degrees per rotate step (72 steps make a full turn), and a zoom
     * factor whose inverse is the zoom out.
     */
    private static final float MOVE_STEP = 10f;
    private static final float ROTATE_STEP = 5f;
    private static final float ZOOM_STEP = 1.1f;
    /**
     * Scaled by screen density, e.g. 12 dp at density 3 is 36 pixels.
     */
    private static final float HANDLE_RADIUS_DP = 12f;

    protected View parent;
    private int index;
    private Matrix matrix = new Matrix();
    private boolean selected = false;
    private boolean flipped = false;
    private int alpha = 255;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Sticker(View parent, int index) {
        this.parent = parent;
        this.index = index;
        // The frame's width is in raw pixels, not scaled by density.
        framePaint.setStrokeWidth(3f);
    }

    /** 0 for an image sticker, 1 for a text sticker. */
    public abstract int getType();

    protected abstract float getContentWidth();

    protected abstract float getContentHeight();

    /** Draws the content in its own coordinates, with the paint alpha already set. */
    protected abstract void drawContent(Canvas canvas, int alpha);

    public void attachTo(View parent) {
        this.parent = parent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copied, so that later changes to the caller's matrix do not move the sticker. getMatrix,
        // in contrast, returns the live one.
        this.matrix = new Matrix(matrix);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        // Unlike setOpacity, this does not redraw.
        this.alpha = alpha;
    }

    public int getOpacity() {
        return alpha;
    }

    public void setOpacity(int opacity) {
        this.alpha = opacity;
        invalidate();
    }

    /** Frees what the sticker holds; it is not drawn again afterwards. */
    public void release() {
    }

    public void draw(Canvas canvas) {
        float w = getContentWidth();
        float h = getContentHeight();
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Applied after the matrix, so it mirrors in content space about the content's centre,
            // and the sticker stays where it is.
            canvas.scale(-1f, 1f, w / 2f, h / 2f);
        }
        drawContent(canvas, alpha);
        // Restored before the frame, so the frame and the handle keep their pixel sizes whatever
        // the sticker's scale.
        canvas.restore();
        if (selected) {
            float[] c = mapCorners();
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 joins the last corner back to the first, closing the frame.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            framePaint.setColor(Color.RED);
            framePaint.setStyle(Paint.Style.FILL);
            float radius = handleRadius();
            // The handle sits on the mapped top-left corner, so it follows the sticker's rotation.
            canvas.drawCircle(c[0], c[1], radius, framePaint);
            framePaint.setColor(Color.WHITE);
            float d = radius / 2f;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, framePaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, framePaint);
        }
    }

    /** Corners top-left, top-right, bottom-right, bottom-left in view pixels. */
    private float[] mapCorners() {
        float w = getContentWidth();
        float h = getContentHeight();
        float[] c = {0, 0, w, 0, w, h, 0, h};
        // After a rotation the corners are no longer axis-aligned, so all four are mapped.
        matrix.mapPoints(c);
        return c;
    }

    public float[] getCenter() {
        float[] p = {getContentWidth() / 2f, getContentHeight() / 2f};
        matrix.mapPoints(p);
        return p;
    }

    /** True when the view point lies on the content. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, never reports a hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Edges count as inside. The flip can be ignored because mirroring about the centre keeps
        // the same rectangle.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getContentWidth() && p[1] <= getContentHeight();
    }

    /** True when the view point lies on the delete handle at the top-left corner. */
    public boolean isOnDeleteHandle(float x, float y) {
        float[] c = mapCorners();
        float dx = x - c[0];
        float dy = y - c[1];
        // Squared distances avoid a square root.
        return dx * dx + dy * dy <= handleRadius() * handleRadius();
    }

    private float handleRadius() {
        // Without a parent the radius is 12 pixels.
        return HANDLE_RADIUS_DP * (parent == null ? 1f : parent.getResources().getDisplayMetrics().density);
    }

    /** Places the content centred in a w x h area, shrunk to fit its width when wider. */
    public void placeInCenter(float w, float h) {
        float cw = getContentWidth();
        float ch = getContentHeight();
        if (w <= 0 || h <= 0 || cw <= 0 || ch <= 0) {
            return;
        }
        // Never enlarges, and only the width is fitted. Content 800x400 in a 400x600 area gets
        // scale 0.5 and offset (0, 200); tall content can still overflow the height.
        float scale = Math.min(1f, w / cw);
        // setScale replaces the whole matrix, so any earlier rotation or move is lost.
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - cw * scale) / 2f, (h - ch * scale) / 2f);
        invalidate();
    }

    /** Keeps the centre in place when the content grows or shrinks from ow x oh. */
    protected void keepCenter(float ow, float oh) {
        // preTranslate works in content units, so the shift follows the sticker's scale and
        // rotation. Content growing from 100 to 140 wide shifts it by -20 units.
        matrix.preTranslate((ow - getContentWidth()) / 2f, (oh - getContentHeight()) / 2f);
        invalidate();
    }

    public void postTranslate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    public void postScale(float scale) {
        // Scaling about the mapped centre keeps the sticker in place.
        float[] c = getCenter();
        matrix.postScale(scale, scale, c[0], c[1]);
        invalidate();
    }

    public void postRotate(float degrees) {
        float[] c = getCenter();
        matrix.postRotate(degrees, c[0], c[1]);
        invalidate();
    }

    public void rotateLeft() {
        postRotate(-ROTATE_STEP);
    }

    /**
     * On a y-down canvas, positive degrees turn clockwise.
     */
    public void rotateRight() {
        postRotate(ROTATE_STEP);
    }

    public void moveUp() {
        postTranslate(0, -MOVE_STEP);
    }

    public void moveDown() {
        postTranslate(0, MOVE_STEP);
    }

    public void moveLeft() {
        postTranslate(-MOVE_STEP, 0);
    }

    public void moveRight() {
        postTranslate(MOVE_STEP, 0);
    }

    public void zoomIn() {
        postScale(ZOOM_STEP);
    }

    public void zoomOut() {
        postScale(1f / ZOOM_STEP);
    }

    /** Mirrors the content left to right about its centre. */
    public void flipHorizontal() {
        flipped = !flipped;
        invalidate();
    }

    protected void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }
}
