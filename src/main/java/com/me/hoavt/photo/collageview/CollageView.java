/*
 * Lays out a collage template and lets the user edit it by touch. layoutCells maps each template
 * path from viewport units into collageRect, shrinks it by spacingScale and gives it to one
 * PhotoView. It runs again after size, ratio, spacing and template changes, and does nothing until
 * there is a nonzero size and exactly one cell per path. Photos arrive through updatePhotos and
 * background ImageLoadTasks, counted in pendingLoads so that the listener gets onCollageUpdated
 * when the last load returns. drawCollage serves both onDraw and requestBitmap, so the screen and
 * the exported image take the same drawing path.
 */
package com.me.hoavt.photo.collageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.me.hoavt.photo.collageview.helpers.svg.SVGItem;
import com.me.hoavt.photo.collageview.helpers.svg.SvgParser;
import com.me.hoavt.photo.collageview.imagetasks.ImageLoadTask;
import com.me.hoavt.photo.collageview.listener.CollageViewListener;
import com.me.hoavt.photo.collageview.sticker.Sticker;
import com.me.hoavt.photo.collageview.sticker.text.TextSticker;
import com.me.hoavt.photo.collageview.views.list.PhotoViewList;
import com.me.hoavt.photo.collageview.views.list.StickerViewList;
import com.me.hoavt.photo.collageview.views.photo.PhotoView;
import com.me.hoavt.photo.pip.sticker.StickerCallback;
import com.me.hoavt.photo.pip.sticker.StickerList;

import java.util.ArrayList;

/**
 * A collage: one PhotoView per path of a template (SVGItem), scaled from the template's viewport
 * into the largest area of the wanted width/height ratio that fits the view, with a background,
 * spacing and rounded corners between the cells, an optional frame around them, a magazine
 * overlay above them and stickers on top. Touches pan and pinch the photo of a cell, drag it onto
 * another cell to swap the two, and move the stickers; taps are reported to the
 * CollageViewListener.
 */
public class CollageView extends View implements StickerCallback, ImageLoadTask.OnImageLoadListener {
    /**
     * At the widest spacing each cell path is scaled by 1 - 0.2 = 0.8 through SvgParser.scalePath
     * (see applySpacing).
     */
    private static final float MAX_SPACING = 0.2f;
    /**
     * At full rounding the corner radius is 0.1 of the collage's shorter side, so 600 px gives 60
     * px.
     */
    private static final float MAX_CORNER = 0.1f;
    /**
     * The line width handed to PhotoView.draw, as a fraction of the shorter side: 600 px gives 9
     * px.
     */
    private static final float LINE_WIDTH = 0.015f;
    /**
     * How far, in pixels, a finger may move from its down point and still count as a tap; pinch
     * steps also need both spans above it.
     */
    private static final float TAP_SLOP = 10f;

    /**
     * May be null; every callback checks it first, and without it taps, drag ends and exports do
     * nothing.
     */
    private CollageViewListener listener;
    /**
     * The template whose paths, in viewport units, define the cells.
     */
    private SVGItem layoutItem;
    /**
     * Fallback size used before the view is measured, both for layout and for the photo decode
     * size.
     */
    private int screenWidth;
    private int screenHeight;
    /** Width / height of the collage; 0 uses the template's viewport. */
    private float ratio = 0f;
    /**
     * The factor passed to SvgParser.scalePath for every cell; 1 means no spacing.
     */
    private float spacingScale = 1f;
    /**
     * A 0..1 share of MAX_CORNER, applied when drawing.
     */
    private float cornerFraction = 0f;
    /**
     * The centred area the collage fills inside the view; it stays empty until a layout succeeds,
     * and while empty nothing is drawn or exported.
     */
    private final RectF collageRect = new RectF();

    /**
     * Holds one PhotoView per template path while the layout is valid; its current index is the
     * selected cell, or -1 for none.
     */
    private final PhotoViewList photoViews = new PhotoViewList();
    /** Cells cut off by a template with fewer cells, the last one cut at the end. */
    private final ArrayList<PhotoView> removedViews = new ArrayList<>();
    /**
     * The stickers report focus, touches and deletions back to this view through StickerCallback.
     */
    private final StickerList stickers = new StickerList(this);
    private final StickerViewList stickerViewList = new StickerViewList(stickers);
    /**
     * Counts loads that have started but not yet come back; onCollageUpdated fires when it returns
     * to zero.
     */
    private int pendingLoads = 0;

    private int backgroundColor = Color.WHITE;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasFrame = false;
    /**
     * An overlay drawn over every cell across all of collageRect; release() recycles it.
     */
    private Bitmap magazine;

    /**
     * The cell under the finger at ACTION_DOWN, or -1; it lasts until the next down or until a
     * sticker takes the touch.
     */
    private int touchedCell = -1;
    /**
     * Set once the gesture leaves the tap slop or adds a second finger, which turns the lift into
     * a drag end instead of a tap.
     */
    private boolean moved = false;
    /**
     * lastX and lastY give the pan delta for each move, downX and downY the tap test, and
     * startDistance the pinch span at the previous move.
     */
    private float lastX, lastY, downX, downY, startDistance;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /**
     * Only stores the template; buildLayout applies it.
     */
    public void setLayoutStyle(SVGItem item) {
        this.layoutItem = item;
    }

    public void setCollageListener(CollageViewListener listener) {
        this.listener = listener;
    }

    /** Makes one empty cell per template path. */
    public void buildLayout() {
        // The old cells and their selection no longer match the new template, so both are reset.
        photoViews.clear();
        photoViews.setCurrentIndex(-1);
        if (layoutItem == null) {
            return;
        }
        for (int i = 0; i < layoutItem.paths.size(); i++) {
            photoViews.add(new PhotoView());
        }
        // Has no effect until a view or screen size is known; onSizeChanged runs the layout later.
        layoutCells();
    }

    /**
     * A template with another number of cells keeps the photos in order the way the activity keeps
     * its photo list: surplus cells go empty ones last first, then from the tail into
     * removedViews; new cells take the removed ones back, the last removed first, then empty ones.
     */
    public void setChangedLayout(SVGItem item) {
        layoutItem = item;
        final int size = photoViews.size();
        final int count = item.paths.size();
        // One pass per surplus cell. Example: going from 4 cells to 2 with photos in cells 0 and 2
        // first removes empty cell 3, then empty cell 1, which leaves both photos.
        for (int i = size; i > count; i--) {
            int empty = -1;
            // Keeps the highest empty index, so the last empty cell goes first.
            for (int k = 0; k < photoViews.size(); k++) {
                if (photoViews.get(k).getBitmap() == null) {
                    empty = k;
                }
            }
            if (empty >= 0) {
                photoViews.remove(empty);
            } else {
                // When no cell is empty, the tail cell is parked so that a later template with
                // more cells can bring it back.
                removedViews.add(photoViews.remove(photoViews.size() - 1));
            }
        }
        for (int i = size; i < count; i++) {
            // Parked cells come back last-removed first, which restores their order: [A, B, C] cut
            // to 1 parks C then B, and growing back to 3 takes B then C.
            photoViews.add(removedViews.isEmpty() ? new PhotoView() : removedViews.remove(removedViews.size() - 1));
        }
        // After the template grew, any parked cells not taken back are forgotten, so a later
        // switch cannot restore them.
        if (size < count) {
            removedViews.clear();
        }
        photoViews.setCurrentIndex(-1);
        layoutCells();
    }

    /** The same template in another ratio's variant; the photos stay. */
    public void applyRatioLayout(SVGItem item, float ratio) {
        // The ratio is set before setChangedLayout so that its layoutCells uses it.
        this.ratio = ratio;
        setChangedLayout(item);
    }

    /** Lays the cells out again at this width / height ratio. */
    public void setChangedRatioLayout(float ratio) {
        this.ratio = ratio;
        layoutCells();
    }

    /** Keeps this width / height ratio for the next layout. */
    public void setCollageViewRatio(float ratio) {
        // Nothing is laid out here; the value applies at the next layoutCells.
        this.ratio = ratio;
    }

    public void setMagazine(Bitmap magazine) {
        this.magazine = magazine;
        invalidate();
    }

    private void layoutCells() {
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        int height = getHeight() > 0 ? getHeight() : screenHeight;
        // Returns without touching the cells' paths while the cell count differs from the path
        // count, for example between setLayoutStyle and buildLayout.
        if (layoutItem == null || layoutItem.paths == null || width <= 0 || height <= 0
                || photoViews.size() != layoutItem.paths.size()) {
            return;
        }
        // A ratio of 0 takes the template's own viewport ratio.
        float wanted = ratio > 0 ? ratio : layoutItem.viewportWidth / layoutItem.viewportHeight;
        float collageWidth = width;
        float collageHeight = width / wanted;
        // Fits by width first: a 1080x1500 view at ratio 1 gives 1080x1080, while at ratio 0.5 the
        // height would be 2160, so it becomes 1500 and the width 750.
        if (collageHeight > height) {
            collageHeight = height;
            collageWidth = height * wanted;
        }
        // Centres the collage; the 750x1500 case gives left (1080 - 750) / 2 = 165 and top 0.
        collageRect.set((width - collageWidth) / 2f, (height - collageHeight) / 2f,
                (width + collageWidth) / 2f, (height + collageHeight) / 2f);
        Matrix toView = new Matrix();
        // Scales each axis on its own, so a viewport whose ratio differs from the wanted one is
        // stretched to fill collageRect.
        toView.setScale(collageWidth / layoutItem.viewportWidth, collageHeight / layoutItem.viewportHeight);
        toView.postTranslate(collageRect.left, collageRect.top);
        for (int i = 0; i < photoViews.size(); i++) {
            // Copies the template path so that the template keeps its viewport units for the next
            // layout.
            Path path = new Path(layoutItem.paths.get(i));
            path.transform(toView);
            photoViews.get(i).setPath(SvgParser.scalePath(path, spacingScale));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // collageRect depends on the view size, so every size change lays the cells out again.
        layoutCells();
    }

    /** Spacing between the cells; progress runs from min (widest) to max (none). */
    public void applySpacing(int progress, int min, int max) {
        // Example: with min 0, max 100 and progress 25 the fraction is 0.25, so the scale is 1 -
        // 0.2 * 0.75 = 0.85.
        spacingScale = 1f - MAX_SPACING * (1f - fraction(progress, min, max));
        layoutCells();
    }

    /** Rounds the cells' corners; progress runs from min (square) to max (roundest). */
    public void applyCornerRounding(int progress, int min, int max) {
        // Only drawing changes, so no new layout is needed.
        cornerFraction = fraction(progress, min, max);
        invalidate();
    }

    private static float fraction(int progress, int min, int max) {
        // A range with max <= min gives 0 and avoids a division by zero; progress outside the
        // range is not clamped.
        return max > min ? (progress - min) / (float) (max - min) : 0f;
    }

    /** A plain background; it replaces a pattern. */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // Removing the shader makes drawCollage use backgroundColor again.
        backgroundPaint.setShader(null);
        invalidate();
    }

    /** A background pattern, repeated. */
    public void setBackgroundPattern(Bitmap pattern) {
        // While a shader is set, drawCollage paints with white instead of backgroundColor.
        backgroundPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    /** Outlines every cell in this colour; 0 removes the frame. */
    public void setFrameColor(int color) {
        framePaint.setShader(null);
        framePaint.setColor(color);
        // Colour 0 turns the frame off rather than drawing it transparent.
        hasFrame = color != 0;
        invalidate();
    }

    /** Outlines every cell with this pattern. */
    public void setFramePattern(Bitmap pattern) {
        framePaint.setColor(Color.WHITE);
        framePaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // A pattern frame is always on, whatever colour was set before.
        hasFrame = true;
        invalidate();
    }

    public PhotoViewList getPhotoViewList() {
        return photoViews;
    }

    /**
     * Loads the photo file paths.get(i) into cell indexes.get(i) in the background; a null path
     * empties the cell. onCollageUpdated follows the last load.
     */
    public void updatePhotos(ArrayList<Integer> indexes, ArrayList<String> paths) {
        // Photos are decoded to the larger of all screen and view extents; a 1080x1920 screen
        // gives 1920.
        int size = Math.max(Math.max(screenWidth, screenHeight), Math.max(getWidth(), getHeight()));
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.get(i);
            // Indexes outside the cells are skipped and start no load.
            if (index < 0 || index >= photoViews.size()) {
                continue;
            }
            if (paths.get(i) == null) {
                // A null path frees the old bitmap and needs no load, so pendingLoads does not
                // rise.
                photoViews.get(index).release();
                photoViews.get(index).setBitmap(null);
            } else {
                // Counted before the task starts; each task is matched by one onImageLoaded call.
                pendingLoads++;
                new ImageLoadTask(getContext(), index, size).setListener(this).execute(paths.get(i), size);
            }
        }
        invalidate();
    }

    @Override
    public void onImageLoaded(int position, Bitmap bitmap, boolean decodeFailed) {
        // Decremented for every result, even one whose cell is gone.
        pendingLoads--;
        // The cell can be gone if the template shrank during the load; the result then changes no
        // cell.
        if (position < photoViews.size()) {
            PhotoView photoView = photoViews.get(position);
            // A failed decode goes to the listener as out of memory, and the cell keeps what it
            // had.
            if (decodeFailed) {
                if (listener != null) {
                    listener.onOutOfMemory(position);
                }
            } else if (bitmap == null) {
                // A null bitmap without decodeFailed marks the cell with an error.
                photoView.showError();
            } else {
                // The old bitmap is released before the new one replaces it.
                photoView.release();
                photoView.setBitmap(bitmap);
            }
        }
        invalidate();
        // Several overlapping batches give only one callback, once all of their loads have
        // returned.
        if (pendingLoads == 0 && listener != null) {
            listener.onCollageUpdated();
        }
    }

    private PhotoView currentPhoto() {
        int index = photoViews.getCurrentIndex();
        // An index out of range or an empty cell means there is no current photo, so the edit
        // buttons do nothing.
        if (index < 0 || index >= photoViews.size() || photoViews.get(index).getBitmap() == null) {
            return null;
        }
        return photoViews.get(index);
    }

    /** Turns the current photo a quarter turn. */
    public void rotatePhoto() {
        if (currentPhoto() != null) {
            currentPhoto().rotate();
            invalidate();
        }
    }

    /** Moves the current photo up. */
    public void movePhotoUp() {
        moveCurrent(0, -1);
    }

    /** Moves the current photo down. */
    public void movePhotoDown() {
        moveCurrent(0, 1);
    }

    /** Moves the current photo left. */
    public void movePhotoLeft() {
        moveCurrent(-1, 0);
    }

    /** Moves the current photo right. */
    public void movePhotoRight() {
        moveCurrent(1, 0);
    }

    /** Zooms into the current photo. */
    public void zoomPhotoIn() {
        if (currentPhoto() != null) {
            currentPhoto().zoom(true);
            invalidate();
        }
    }

    /** Zooms out of the current photo. */
    public void zoomPhotoOut() {
        if (currentPhoto() != null) {
            currentPhoto().zoom(false);
            invalidate();
        }
    }

    private void moveCurrent(int stepsX, int stepsY) {
        if (currentPhoto() != null) {
            currentPhoto().move(stepsX, stepsY);
            invalidate();
        }
    }

    /** Adds the sticker on top of the others and gives it the focus. */
    public void addSticker(Sticker sticker) {
        // The sticker must also be a pip Sticker, or the cast throws ClassCastException.
        com.me.hoavt.photo.pip.sticker.Sticker shared = (com.me.hoavt.photo.pip.sticker.Sticker) sticker;
        // Deselects every existing sticker so that only the new one stays selected.
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setSelected(false);
        }
        stickers.add(shared);
        stickers.refreshIndexes();
        // Focus goes to the new last index, the top sticker.
        stickers.setFocusIndex(stickers.size() - 1);
        shared.setSelected(true);
        // Adding a sticker deselects the cell.
        photoViews.setCurrentIndex(-1);
        invalidate();
    }

    /** The sticker in focus, or null. */
    public Sticker getCurrentSticker() {
        int index = stickers.getFocusIndex();
        // Returns null when no sticker has focus or the focus index is out of range.
        return index >= 0 && index < stickers.size() ? (Sticker) stickers.get(index) : null;
    }

    public StickerViewList getStickerViewList() {
        return stickerViewList;
    }

    public void removeSticker(int index) {
        // Releases the removed sticker and clears the focus, because the old index could now point
        // at another sticker.
        stickers.remove(index).release();
        stickers.setFocusIndex(-1);
        stickers.refreshIndexes();
        invalidate();
    }

    /** No cell and no sticker is selected afterwards. */
    public void clearSelection() {
        photoViews.setCurrentIndex(-1);
        stickers.setFocusIndex(-1);
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setSelected(false);
        }
    }

    @Override
    public void onStickerFocused(int index) {
        // Focusing a sticker deselects the cell even when no listener is set.
        photoViews.setCurrentIndex(-1);
        if (listener == null) {
            return;
        }
        // A text sticker opens the text panel; any other sticker asks for the bitmap sticker menu.
        if (stickers.get(index) instanceof TextSticker) {
            listener.onTextPanelOpen(index);
        } else {
            listener.onMenuRequested(CollageViewListener.MENU_BITMAP_STICKER);
        }
    }

    @Override
    public void onStickerTouched(int index) {
        if (listener == null) {
            return;
        }
        if (stickers.get(index) instanceof TextSticker) {
            listener.onStickerTextEdit(index);
        } else {
            listener.onMenuRequested(CollageViewListener.MENU_BITMAP_STICKER);
        }
    }

    @Override
    public void onStickerDeleted(int index) {
        removeSticker(index);
        if (listener != null) {
            listener.onMenuRequested(CollageViewListener.MENU_NONE);
        }
    }

    private int findCell(float x, float y) {
        // Scans from the last cell down, so where cells overlap the one drawn last, which is on
        // top, wins.
        for (int i = photoViews.size() - 1; i >= 0; i--) {
            if (photoViews.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stickers see each event first; when one takes it, clearing touchedCell drops the cell
        // gesture.
        if (stickers.handleTouch(event)) {
            touchedCell = -1;
            invalidate();
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Resolves the cell from the earlier down before this event can change touchedCell.
        PhotoView cell = touchedCell >= 0 && touchedCell < photoViews.size() ? photoViews.get(touchedCell) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedCell = findCell(x, y);
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch and rules out a tap.
                startDistance = distance(event);
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 10 px on either axis from the down point ends the tap.
                if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) {
                    moved = true;
                }
                if (cell != null && cell.getBitmap() != null) {
                    if (event.getPointerCount() >= 2) {
                        float distance = distance(event);
                        // Skips pinch steps while the fingers are within 10 px of each other,
                        // where the ratio would jump.
                        if (startDistance > TAP_SLOP && distance > TAP_SLOP) {
                            // The scale is applied step by step against the previous span: going
                            // from 200 px to 220 px scales by 1.1 about the midpoint of the two
                            // fingers.
                            float scale = distance / startDistance;
                            cell.getMatrix().postScale(scale, scale, (x + event.getX(1)) / 2f, (y + event.getY(1)) / 2f);
                        }
                        startDistance = distance;
                    } else {
                        // One finger pans by the change since the last event.
                        cell.getMatrix().postTranslate(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the pan anchor moves to the finger that stays, so the next
                // move does not jump; only pointers 0 and 1 are considered.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_UP:
                onTouchEnd(cell, x, y);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onTouchEnd(PhotoView cell, float x, float y) {
        if (listener == null) {
            return;
        }
        // A tap selects the touched cell, or none, and asks for the menu that fits it.
        if (!moved) {
            photoViews.setCurrentIndex(touchedCell);
            if (cell == null) {
                listener.onMenuRequested(CollageViewListener.MENU_NONE);
            } else if (cell.getBitmap() == null) {
                listener.onMenuRequested(CollageViewListener.MENU_EMPTY_PHOTO);
            } else {
                listener.onPhotoSelected(touchedCell);
            }
            return;
        }
        // A drag that began on an empty cell or outside every cell does nothing more.
        if (cell == null || cell.getBitmap() == null) {
            return;
        }
        // Dropping on another cell swaps the two; dropping on the same cell or outside only ends
        // the drag.
        int target = findCell(x, y);
        if (target >= 0 && target != touchedCell) {
            swapPhotos(touchedCell, target);
            listener.onPhotoSwapped(touchedCell, target);
        } else {
            listener.onPhotoDragEnded();
        }
    }

    /**
     * Only the bitmaps trade places through setBitmap, and the selection moves to the target cell.
     */
    private void swapPhotos(int from, int to) {
        PhotoView fromView = photoViews.get(from);
        PhotoView toView = photoViews.get(to);
        Bitmap bitmap = fromView.getBitmap();
        fromView.setBitmap(toView.getBitmap());
        toView.setBitmap(bitmap);
        photoViews.setCurrentIndex(to);
    }

    /**
     * The span between pointers 0 and 1; callers call it only with a second pointer down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers are drawn after the collage, so they lie above it and are not held inside
        // drawCollage's clip.
        drawCollage(canvas, true);
        stickers.drawAll(canvas);
    }

    private void drawCollage(Canvas canvas, boolean showSelection) {
        // Nothing is drawn before the first successful layout.
        if (collageRect.isEmpty()) {
            return;
        }
        // Corner radius and line width scale with the shorter side, so they keep their proportions
        // at export size.
        float size = Math.min(collageRect.width(), collageRect.height());
        canvas.save();
        canvas.clipRect(collageRect);
        // With a pattern the paint colour is white, otherwise it is the chosen colour.
        backgroundPaint.setColor(backgroundPaint.getShader() == null ? backgroundColor : Color.WHITE);
        canvas.drawRect(collageRect, backgroundPaint);
        for (int i = 0; i < photoViews.size(); i++) {
            // The frame paint is passed only when a frame is set, and the selection outline only
            // for the current cell when showSelection is true.
            photoViews.get(i).draw(canvas, hasFrame ? framePaint : null, cornerFraction * MAX_CORNER * size,
                    LINE_WIDTH * size, showSelection && i == photoViews.getCurrentIndex());
        }
        if (magazine != null && !magazine.isRecycled()) {
            // The overlay is stretched over the whole of collageRect.
            canvas.drawBitmap(magazine, null, collageRect, null);
        }
        canvas.restore();
    }

    /**
     * Renders the collage, scaled to fit width x height at its own ratio, and hands it to
     * onSaveRequested; hideSelection leaves out the selection outlines and sticker frames.
     */
    public void requestBitmap(int width, int height, boolean hideSelection) {
        if (collageRect.isEmpty() || listener == null) {
            return;
        }
        // Fits while keeping the ratio: a 600x900 collage into 1200x1200 gives scale min(2, 1.33)
        // = 1.33 and an 800x1200 bitmap.
        float scale = Math.min(width / collageRect.width(), height / collageRect.height());
        // Kept so that the focused sticker can be selected again afterwards.
        int focus = stickers.getFocusIndex();
        try {
            Bitmap result = Bitmap.createBitmap(Math.round(collageRect.width() * scale),
                    Math.round(collageRect.height() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Scaling and then translating places collageRect's top left corner at the bitmap's
            // origin.
            canvas.scale(scale, scale);
            canvas.translate(-collageRect.left, -collageRect.top);
            drawCollage(canvas, !hideSelection);
            // Hides the focus frame for the export only; the finally block restores it.
            if (hideSelection && focus >= 0) {
                stickers.get(focus).setSelected(false);
            }
            stickers.drawAll(canvas);
            listener.onSaveRequested(result);
        } catch (OutOfMemoryError e) {
            listener.onSaveFailed();
        } finally {
            // Selects the focused sticker again on every way out, including after running out of
            // memory.
            if (focus >= 0 && focus < stickers.size()) {
                stickers.get(focus).setSelected(true);
            }
        }
    }

    /** Frees the photos, the stickers and the overlay. */
    public void release() {
        // Releases both the live cells and the parked ones.
        for (PhotoView photoView : photoViews) {
            photoView.release();
        }
        for (PhotoView photoView : removedViews) {
            photoView.release();
        }
        photoViews.clear();
        removedViews.clear();
        stickers.release();
        // The overlay is recycled here, so callers must not use that bitmap after release.
        if (magazine != null && !magazine.isRecycled()) {
            magazine.recycle();
        }
        magazine = null;
    }
}
