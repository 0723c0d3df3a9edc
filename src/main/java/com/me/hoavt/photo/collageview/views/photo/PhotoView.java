package com.me.hoavt.photo.collageview.views.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

/**
 * One cell of a collage: a template path in view pixels and the photo shown inside it. The photo
 * is placed by a matrix, at first scaled to cover the cell and centred. An empty cell is filled
 * with its path colour or pattern; once that colour or pattern has been set it also outlines the
 * cell.
 */
public class PhotoView {
    /**
     * The fill until setPathColor or setPathPattern replaces it.
     */
    private static final int EMPTY_COLOR = 0xFFBDBDBD;
    private static final int ERROR_COLOR = 0xFFE57373;
    private static final int SELECTED_COLOR = 0xFF2196F3;
    /**
     * A fraction of the cell per step, e.g. a 400-pixel-wide cell moves 20 pixels.
     */
    private static final float MOVE_STEP = 0.05f;
    /**
     * A zoom out divides by the same factor, so one step in and one step out return to the same
     * size.
     */
    private static final float ZOOM_STEP = 1.1f;

    private Path path = new Path();
    private final RectF bounds = new RectF();
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean edited = false;
    private boolean error = false;
    /**
     * While false, draw outlines the cell with the collage's frame paint instead of pathPaint.
     */
    private boolean hasEdge = false;
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoView() {
        pathPaint.setColor(EMPTY_COLOR);
    }

    /** The cell's outline in view pixels; the photo is fitted to it again. */
    public void setPath(Path path) {
        this.path = path;
        // Exact bounds follow the curves, not just their control points. fitPhoto, move, zoom and
        // contains all rely on them.
        path.computeBounds(bounds, true);
        fitPhoto();
    }

    public Path getPath() {
        return path;
    }

    public boolean contains(float x, float y) {
        // The clip is rounded outwards so that edge pixels of a cell with fractional bounds still
        // count.
        Region clip = new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        Region region = new Region();
        region.setPath(path, clip);
        // The touch point is truncated to whole pixels.
        return region.contains((int) x, (int) y);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows this photo, covering the cell; null empties the cell. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new photo clears any earlier load-failure mark.
        this.error = false;
        fitPhoto();
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isError() {
        return error;
    }

    /** Marks the cell as one whose photo could not be loaded. */
    public void showError() {
        this.error = true;
    }

    /** Fills an empty cell and outlines the cell in this colour. */
    public void setPathColor(int color) {
        // The shader is cleared first; otherwise a previous pattern would keep painting over the
        // colour.
        pathPaint.setShader(null);
        pathPaint.setColor(color);
        hasEdge = true;
    }

    /** Fills an empty cell and outlines the cell with this pattern, repeated. */
    public void setPathPattern(Bitmap pattern) {
        // While a shader is set, only the paint's alpha counts, so opaque white shows the pattern
        // at full strength.
        pathPaint.setColor(Color.WHITE);
        pathPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        hasEdge = true;
    }

    private void fitPhoto() {
        // Resetting drops every earlier move, zoom and rotation. A null photo or empty bounds
        // leaves the identity matrix.
        matrix.reset();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        // Max gives cover, not fit. A 200x100 cell and a 400x400 photo: scale 0.5, so 200x200,
        // translated by (0, -50), and the top and bottom 50 pixels fall outside the cell.
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f,
                bounds.centerY() - bitmap.getHeight() * scale / 2f);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void rotate() {
        // Turns about the cell's centre, which may differ from the photo's centre after moves.
        matrix.postRotate(90f, bounds.centerX(), bounds.centerY());
    }

    /** Moves the photo by steps of a twentieth of the cell, e.g. move(0, -1) is one step up. */
    public void move(int stepsX, int stepsY) {
        matrix.postTranslate(stepsX * MOVE_STEP * bounds.width(), stepsY * MOVE_STEP * bounds.height());
    }

    public void zoom(boolean in) {
        float scale = in ? ZOOM_STEP : 1f / ZOOM_STEP;
        // Scales about the cell's centre.
        matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
    }

    /**
     * Draws the cell: its fill, the photo clipped to the path, then its own outline or else the
     * collage frame, and a blue outline when selected. Corners are rounded by cornerRadius pixels.
     */
    public void draw(Canvas canvas, Paint framePaint, float cornerRadius, float lineWidth, boolean selected) {
        // One effect is shared by the fill, the photo, the edge and the selection line so that
        // their corners match.
        PathEffect corners = cornerRadius > 0 ? new CornerPathEffect(cornerRadius) : null;
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setPathEffect(corners);
        // The error colour only lasts for this fill. The chosen colour is restored so that a later
        // successful load shows it again.
        int color = pathPaint.getColor();
        if (error) {
            pathPaint.setColor(ERROR_COLOR);
        }
        canvas.drawPath(path, pathPaint);
        pathPaint.setColor(color);
        // A recycled bitmap is skipped because Canvas throws when asked to draw one.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The path shape clips the photo, and the local matrix places it. CLAMP repeats the
            // edge pixels where a moved photo no longer covers the cell.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            photoPaint.setShader(shader);
            photoPaint.setPathEffect(corners);
            canvas.drawPath(path, photoPaint);
        }
        // framePaint may be null; then a cell without its own edge gets no outline.
        Paint edge = hasEdge ? pathPaint : framePaint;
        if (edge != null) {
            // These calls change the caller's framePaint too: it is left in stroke style with this
            // width.
            edge.setStyle(Paint.Style.STROKE);
            edge.setStrokeWidth(lineWidth);
            edge.setPathEffect(corners);
            canvas.drawPath(path, edge);
            // pathPaint must be back to FILL before the next fill draw.
            pathPaint.setStyle(Paint.Style.FILL);
        }
        // Drawn last so that the selection line lies over the edge.
        if (selected) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(SELECTED_COLOR);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setPathEffect(corners);
            canvas.drawPath(path, linePaint);
        }
    }

    /** Frees the photo. */
    public void release() {
        // Recycles the photo, so no other holder of this bitmap may draw it afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
