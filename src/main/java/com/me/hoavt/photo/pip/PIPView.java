/*
 * Renders a picture-in-picture composite: a blurred copy of the photo covers the view, the photo
 * itself is clipped to a mask shape at a layout-defined spot, and a frame overlay is drawn on top.
 * load decodes the photo, picks a layout entity from MaskLibrary and then builds the four
 * placement matrices. changeLayout and the various setters later rebuild some of those matrices.
 * Touch gestures that start inside the mask rect drag, pinch-scale and rotate only the photo's
 * matrix. Nothing is drawn until all four bitmaps are valid.
 */
package com.me.hoavt.photo.pip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.me.hoavt.photo.pip.layout.AssetUtils;
import com.me.hoavt.photo.pip.layout.BitmapLoader;
import com.me.hoavt.photo.pip.layout.Logger;
import com.me.hoavt.photo.pip.layout.MaskLibrary;
import com.me.hoavt.photo.pip.layout.PermissionUtils;
import com.me.hoavt.photo.pip.layout.PhotoUtils;
import com.me.hoavt.photo.pip.model.PointerState;

import java.io.File;

public class PIPView extends View {
    private static final String TAG = PIPView.class.getSimpleName();
    /**
     * Blurred copy of a picture, cropped to fill the whole view; by default it is made from the
     * foreground photo.
     */
    private Bitmap backgroundBlured;
    private Bitmap maskShape, maskImage;
    private Bitmap image;
    private Matrix matrixBackgroundBlured;
    private Matrix matrixMaskShape, matrixImage, matrixMaskImage;

    /**
     * Radius passed to AssetUtils.blur every time a background is built.
     */
    private final int blurRadius = 12;
    public Context context = null;
    private MaskLibrary layoutList = null;// arrayList layout pip & all icon in here.
    private int layoutId = 0;    //cur layout pos.
    /**
     * Supplies posX, posY, maskId and overlayId; stays null until load or changeLayout picks one.
     */
    private PointerState entity = null;    //cur layout.

    /**
     * A square whose side is the first value from PhotoUtils.getScreenSize; every layer is scaled
     * against it.
     */
    private RectF viewRect = null;    //cur view rect
    private Paint maskPaint = null;
    private Paint imagePaint = null;
    /**
     * On-screen box of the mask shape, filled by setupMaskMatrices. It is both the touch hit area
     * and the box the photo is scaled to cover.
     */
    private RectF maskShapeRect = null;
    /**
     * Snapshot of matrixImage taken when a gesture starts; each move rebuilds from it so that
     * offsets do not pile up.
     */
    private Matrix savedMatrix = new Matrix();

    /**
     * mode
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;
    private int touchMode = STATE_NONE;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
     */
    private PointF startPoint = new PointF();
    /**
     * Halfway point between two fingers, used as the pinch-scale pivot.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; pinch scale is the new spacing divided by
     * this.
     */
    private float startDistance = 1.0f;

    /**
     * Finger angle in degrees when the second finger went down; rotation is measured from it.
     */
    private float startAngle = 0.0f;

    private float angle = 0.0f;

    private void drawContent(Canvas canvas) {
        if (!hasAllBitmaps()) {
            return;
        }
        Logger.debugWithTag(TAG, "start draw.");
        //1, draw bitmapBackgroundBlured ở mỗi viewrect.
        //1, Vẽ bitmapBackgroundBlurred.
        canvas.drawBitmap(
                backgroundBlured,
                matrixBackgroundBlured,
                maskPaint);

        // An offscreen layer lets the SRC_IN image paint keep only the pixels where the mask shape
        // was just drawn, ignoring the background already on the canvas. Restoring to this count
        // then composites the clipped photo onto the background.
        int saved = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);

        //2, Mask Shape: ke ro phan khung hinh
        canvas.drawBitmap(
                maskShape,
                matrixMaskShape,
                maskPaint);

        //3, image
        canvas.drawBitmap(
                image,
                matrixImage,
                imagePaint);
        //to combie image&maskShape
        canvas.restoreToCount(saved);

        //4, Mask:  drawBg, background of this mask
        canvas.drawBitmap(
                maskImage,
                matrixMaskImage,
                maskPaint);
    }

    public PIPView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PIPView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PIPView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        initPaints();
        int px[] = PhotoUtils.getScreenSize(context);
        int width = px[0];
        // Both sides come from px[0], which keeps viewRect square to match onMeasure.
        int height = px[0];

        viewRect = new RectF(0.0f, 0.0f, width, height);
    }

    /**
     * Order matters: setupMaskMatrices fills maskShapeRect, which setupImageMatrix reads next.
     */
    private void setupMatrices() {
        // Returns early and leaves the matrices as they were, which is null before the first
        // successful setup.
        if (!hasAllBitmaps() || entity == null) {
            return;
        }
        //1, background.
        this.matrixBackgroundBlured = new Matrix();
        setupBackgroundMatrix();

        //3, mask shape.
        this.matrixMaskShape = new Matrix();
        // A fresh rect, so setupMaskMatrices never reads bounds left over from an earlier layout.
        this.maskShapeRect = new RectF();

        //4, mask image.
        matrixMaskImage = new Matrix();
        setupMaskMatrices();

        //5, image.
        matrixImage = new Matrix();
        setupImageMatrix();
    }

    private void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setColor(Color.WHITE);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the photo only where the current layer already has alpha, that is, inside
        // the mask shape drawn just before it.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private boolean hasAllBitmaps() {
        return (AssetUtils.isValid(backgroundBlured)
                && AssetUtils.isValid(maskShape)
                && AssetUtils.isValid(maskImage) && AssetUtils.isValid(image));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightSpec) {
        super.onMeasure(widthMeasureSpec, heightSpec);
        int min = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        // Width is resolved from padding and the suggested minimum against the width spec. The
        // height spec is ignored because the height is forced to equal the width.
        int w = View.resolveSizeAndState(min, widthMeasureSpec, 1);
        Logger.debugWithTag(TAG, "resolveSizeAndState w=" + w + "_h=" + w);
        setMeasuredDimension(w, w);
    }

    /**
     * Only the first pointer is tested, truncated to whole pixels. Before the layers are placed
     * there is no mask to touch.
     */
    private boolean isTouchInMask(MotionEvent event) {
        return maskShapeRect != null && maskShapeRect.contains(((int) event.getX(0)),
                ((int) event.getY(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // Touch down
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN outside the mask declines the gesture, so this view gets
                // none of its later events.
                if (!isTouchInMask(ev)) {
                    return false;
                }
                savedMatrix.set(matrixImage);
                startPoint.set(ev.getX(), ev.getY());
                touchMode = STATE_DRAG;
                invalidate();
                break;

            // second finger down
            case MotionEvent.ACTION_POINTER_DOWN:
                // Returns 0 unless exactly two pointers are down, so a third finger never starts
                // zooming.
                startDistance = getPinchDistance(ev);

                // Closer than 10 px the scale ratio would jump wildly, so zoom mode starts only
                // above that spacing; the start angle is still recorded. Example: going from 200
                // px to 300 px apart scales the photo by 1.5.
                if (startDistance > 10f) {
                    savedMatrix.set(matrixImage);
                    computeMidPoint(midPoint, ev);
                    touchMode = STATE_ZOOM;
                }
                startAngle = getAngle(ev);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; a finger still down does nothing until a
                // fresh ACTION_DOWN.
                touchMode = STATE_NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                // A move whose first pointer is outside the mask is consumed but ignored, so the
                // photo stays where it was last placed.
                if (!isTouchInMask(ev)) {
                    return true;
                }
                // moving
                if (touchMode == STATE_DRAG) {
                    // Rebuilt as the saved matrix plus the total offset since ACTION_DOWN, not the
                    // offset since the last move.
                    matrixImage.set(savedMatrix);
                    float dx = ev.getX() - startPoint.x;
                    float dy = ev.getY() - startPoint.y;

                    matrixImage.postTranslate(dx, dy);

                } else if (touchMode == STATE_ZOOM) // zoom or rotate
                {
                    float newDist = getPinchDistance(ev);
                    if (newDist > 10f) {
                        matrixImage.set(savedMatrix);
                        float scale = (newDist / startDistance);
                        // The scale pivots on the midpoint recorded when the second finger went
                        // down.
                        matrixImage.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation is the current finger angle minus the start angle. It pivots on the
                    // matrix translation plus half the image size times MSCALE_X. Example:
                    // translation (50,40), a 400x300 image and scale 0.5 give the pivot (150,115).
                    // The image dimensions are halved with integer division first.
                    if (this.image != null && ev.getPointerCount() == 2) {
                        this.angle = getAngle(ev);
                        float rotation = angle - this.startAngle;
                        Logger.debugWithTag(TAG, "rotation value=" + rotation);
                        float values[] = new float[9];
                        matrixImage.getValues(values);

                        float posX = values[Matrix.MTRANS_X];
                        float posY = values[Matrix.MTRANS_Y];
                        float scaleX = values[Matrix.MSCALE_X];
                        Logger.debugWithTag(TAG, "bitmap: w=" + image.getWidth() + "_h=" + image.getHeight());
                        posX += image.getWidth() / 2 * scaleX;
                        // MSCALE_X is used for the height too, treating the scale as uniform.
                        posY += image.getHeight() / 2 * scaleX;

                        this.matrixImage.postRotate(rotation, posX, posY);
                    }
                }
                invalidate();
                break;
        }
        // Every event that gets this far is consumed, including moves outside the mask.
        return true;
    }

    /**
     * Distance between the first two pointers. Example: offsets of 30 and 40 px give 50.
     */
    protected float getPinchDistance(MotionEvent ev) {
        if (ev.getPointerCount() == 2) {
            float x = ev.getX(0) - ev.getX(1);
            float y = ev.getY(0) - ev.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0.0f;
    }

    /**
     * Only called on POINTER_DOWN, where a second pointer is sure to exist.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * atan2 gives the angle of the vector from pointer 1 to pointer 0, from -180 to 180 degrees;
     * for example dx 0 and dy 10 give 90. Crossing ±180 changes the difference by about 360, which
     * is the same visual angle.
     */
    private float getAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Loads the picture at path and applies the PIP layout with the given id.
     */
    public void load(final String path, int layoutId, Activity callerActivity) {
        // A new MaskLibrary on each load; the entity is looked up in it by layoutId.
        this.layoutList = new MaskLibrary();
        // Decodes the photo and its blurred background first; setupMatrices does nothing unless
        // both these and the mask bitmaps exist.
        this.loadImage(path, callerActivity);
        this.setEntity(layoutId);

        setupMatrices();
        invalidate();
    }

    /**
     * Without both storage permissions it returns silently and the bitmaps keep their old values.
     * A missing path or file is treated the same way.
     */
    private void loadImage(String path, Activity callerActivity) {
        if (!PermissionUtils.hasPermissions(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        if (path != null) {
            File picturePath = new File(path);
            if (picturePath.exists()) {
                //PREPARE foreground.
                this.image = AssetUtils.recycle(this.image);
                // Decoded to fit the view rect's size.
                this.image = new BitmapLoader(context).decodeToBox(path, (int) this.viewRect.width(), (int) this.viewRect.height());
                if (this.image == null) {
                    Toast.makeText(context, "Error picture", Toast.LENGTH_SHORT).show();
                    // A decode failure ends the calling activity after the toast; no matrices are
                    // built.
                    callerActivity.finish();
                    return;
                }

                //PREPARE background.
                this.backgroundBlured = AssetUtils.recycle(this.backgroundBlured);
                // The default background is a blur of the new foreground photo.
                this.backgroundBlured = AssetUtils.blur(this.image, blurRadius);
            }
        }
    }

    /**
     * Places the mask shape and frame image; scale maps frame width to view width, e.g. a 540px
     * view over a 1080px frame gives 0.5.
     */
    private void setupMaskMatrices()
    {

        // Every layout position is in the overlay's pixel space, so all of them are scaled by view
        // width over overlay width.
        float scale = this.viewRect.width() * 1f / maskImage.getWidth();
        float x = this.entity.posX * scale;
        float y = this.entity.posY * scale;
        Logger.debugWithTag(TAG, "setMatricesMask1: old:x=" + this.entity.posX + "_y=" + this.entity.posY + "__new:x=" + x + "_y=" + y);
        // Translating first and then scaling about (x,y) keeps the shape's top-left corner at
        // (x,y) while its size scales.
        this.matrixMaskShape.postTranslate(x, y);
        this.matrixMaskShape.postScale(scale, scale, x, y);
        float[] p = new float[9];
        this.matrixMaskShape.getValues(p);
        float scaledWidth = this.maskShape.getWidth() * scale;
        float scaledHeight = this.maskShape.getHeight() * scale;
        // p[2] and p[5] are the translation, which is the top-left corner. Example: entity pos
        // (100,200) with scale 0.5 and a 600x400 shape gives the rect (50,100,350,300).
        this.maskShapeRect.set(p[2], p[5], p[2] + scaledWidth, p[5] + scaledHeight);
        Logger.debugWithTag(TAG, "_rectMaskShape=" + this.maskShapeRect + "_x=" + p[2] + "_y=" + p[5]);

        // Centres the overlay at its own size, then scales it about the view centre, so it ends up
        // centred and exactly as wide as the view.
        x = (this.viewRect.width() - this.maskImage.getWidth()) / 2.0f;
        y = (this.viewRect.height() - this.maskImage.getHeight()) / 2.0f;
        this.matrixMaskImage.postTranslate(x, y);
        this.matrixMaskImage.postScale(scale, scale, this.viewRect.centerX(), this.viewRect.centerY());
    }

    /**
     * Centre-crop: the larger of the two ratios makes both sides cover the view. Example: a
     * 1080x1080 view and a 540x720 bitmap give ratios 2.0 and 1.5, so 2.0 is used; the 1080x1440
     * result is centred and 180 px is cut from the top and bottom.
     */
    private void setupBackgroundMatrix() {
        int wBitmap = this.backgroundBlured.getWidth();
        int hBitmap = this.backgroundBlured.getHeight();
        float scale = this.viewRect.width() * 1f / wBitmap;
        float scaleH = this.viewRect.height() * 1f / hBitmap;
        if (Float.compare(scale, scaleH) < 0) {
            scale = scaleH;
        }
        //fix centerCrop.
        float dx = (this.viewRect.width() - wBitmap) / 2f;
        float dy = (this.viewRect.height() - hBitmap) / 2f;
        this.matrixBackgroundBlured.postTranslate(dx, dy);
        this.matrixBackgroundBlured.postScale(scale, scale, this.viewRect.centerX(), this.viewRect.centerY());
    }

    /**
     * Needs maskShapeRect already filled by setupMaskMatrices and a freshly reset matrixImage,
     * because post calls add to whatever the matrix already holds.
     */
    private void setupImageMatrix()
    {
        float scaleX = maskShapeRect.width() * 1f / image.getWidth();
        float scaleY = maskShapeRect.height() * 1f / image.getHeight();

        // The larger ratio makes the photo cover the mask box. Example: a 300x200 box and a
        // 600x300 photo give 0.5 and 0.667, so 0.667 is used and the photo becomes 400x200.
        float scale = scaleX;
        if (Float.compare(scaleX, scaleY) < 0) {
            scale = scaleY;
        }
        //bitmapImage se only set width_match_parent ben trong bitmapMaskShape.
        //1, find matrix cua image's frame, vi no can follow khung maskshape.
        //2, if_bitmapImage, find matrix.
        scaleX = viewRect.width() * 1f / maskImage.getWidth();
        // Repeats the mask scaling to find the mask's top-left corner in view pixels.
        float eX = this.entity.posX * scaleX;
        float eY = this.entity.posY * scaleX;

        float scaledW = image.getWidth() * scale;
        float scaledH = image.getHeight() * scale;

        // Centring offset inside the mask box. It is negative on the side where the scaled photo
        // overflows, for example (300-400)/2 = -50.
        float posX = (maskShapeRect.width() - scaledW) / 2.0f;
        float posY = (maskShapeRect.height() - scaledH) / 2.0f;
        // Scaling before translating keeps the translation in screen pixels.
        matrixImage.postScale(scale, scale);
        matrixImage.postTranslate(posX + eX ,posY + eY);
    }

    /**
     * Swaps the layout entity and its shape and overlay bitmaps but leaves the matrices alone.
     * load rebuilds them through setupMatrices and changeLayout through resetMatrices.
     */
    private void setEntity(int layoutId) {
        this.layoutId = layoutId;
        this.entity = this.layoutList.getMask(layoutId);
        Logger.debugWithTag(TAG, "curLayoutIDxx=" + layoutId + "_curEntity=" + this.entity + "_arrLayoutPIP=" + this.layoutList.getCount());

        Bitmap bmpMaskShape = BitmapFactory.decodeResource(context.getResources(), this.entity.maskId);
        Logger.debugWithTag(TAG, "bmpMaskShape:w=" + bmpMaskShape.getWidth() + "_h=" + bmpMaskShape.getHeight());
        this.maskShape = AssetUtils.recycle(maskShape);
        // The raw decoded resource goes through prepareMaskShape before use as the SRC_IN stencil.
        this.maskShape = AssetUtils.prepareMaskShape(bmpMaskShape);

        this.maskImage = AssetUtils.recycle(maskImage);
        this.maskImage = BitmapFactory.decodeResource(context.getResources(), this.entity.overlayId);

    }

    /**
     * Reuses the matrices and rect made by setupMatrices, so it relies on a successful load first.
     * It resets them because the setup methods compose with post calls. The background is left
     * alone because it does not depend on the layout, but the user's photo gestures are thrown
     * away.
     */
    private void resetMatrices() {
        if (hasAllBitmaps() && entity != null) {
            matrixMaskShape.reset();
            maskShapeRect.setEmpty();
            matrixMaskImage.reset();

            setupMaskMatrices();

            matrixImage.reset();
            this.setupImageMatrix();
        }
    }

    private void logBitmapSizes() {
        Logger.debugWithTag(TAG, "bitmapBackgroundBlured:w=" + this.backgroundBlured.getWidth() + "_h=" + this.backgroundBlured.getHeight());
        Logger.debugWithTag(TAG, "bitmapMaskShape:w=" + this.maskShape.getWidth() + "_h=" + this.maskShape.getHeight());
        Logger.debugWithTag(TAG, "bitmapImage:w=" + this.image.getWidth() + "_h=" + this.image.getHeight());
        Logger.debugWithTag(TAG, "bitmapMaskImage:w=" + this.maskImage.getWidth() + "_h=" + this.maskImage.getHeight());
    }

    public Bitmap getBitmapBackgroundBlured() {
        return backgroundBlured;
    }

    public Bitmap getBitmapMaskShape() {
        return maskShape;
    }

    public Bitmap getBitmapMaskImage() {
        return maskImage;
    }

    public Bitmap getBitmapImage() {
        return image;
    }

    public Matrix getMatrixBackgroundBlured() {
        return matrixBackgroundBlured;
    }

    public Matrix getMatrixMaskShape() {
        return matrixMaskShape;
    }

    public Matrix getMatrixMaskImage() {
        return matrixMaskImage;
    }

    public Matrix getMatrixImage() {
        return matrixImage;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    public void setBackgroundImage(String path) {
        if (path == null) {
            return;
        }
        File pathFile = new File(path);
        if (pathFile.exists()) {
            // Decoded to the view box and then blurred; the decoded bitmap is recycled once the
            // blur is made.
            Bitmap bmpFileImage = new BitmapLoader(context).decodeToBox(path,
                    (int) viewRect.width(),
                    (int) viewRect.height());
            this.backgroundBlured = AssetUtils.recycle(backgroundBlured);
            this.backgroundBlured = AssetUtils.blur(bmpFileImage, blurRadius);
            AssetUtils.recycle(bmpFileImage);

            // Reset first, because setupBackgroundMatrix adds its steps to whatever the matrix
            // already holds.
            matrixBackgroundBlured.reset();
            // A file that cannot be decoded leaves no background, and drawing stops.
            if (AssetUtils.isValid(backgroundBlured)) {
                setupBackgroundMatrix();
            }

            invalidate();
        }
    }

    public void setBackgroundImage(Bitmap bmpBgImage) {
        if (!AssetUtils.isValid(bmpBgImage)) {
            return;
        }
        // Narrowed to the view width before blurring.
        Bitmap bmpScale = AssetUtils.scaleToWidth(bmpBgImage, (int) this.viewRect.width());
        this.backgroundBlured = AssetUtils.recycle(this.backgroundBlured);
        this.backgroundBlured = AssetUtils.blur(bmpScale, this.blurRadius);
        AssetUtils.recycle(bmpScale);
        this.matrixBackgroundBlured.reset();
        this.setupBackgroundMatrix();
        this.invalidate();
    }
    /**
     * Only the photo and its matrix change. The matrix is rebuilt against the current mask box, so
     * earlier drags and zooms are lost.
     */
    public void setForegroundImage(String path) {
        if (path == null) {
            return;
        }
        File pathFile = new File(path);
        if (pathFile.exists()) {
            this.image = AssetUtils.recycle(this.image);
            this.image = new BitmapLoader(context).decodeToBox(path,
                    (int) viewRect.width(),
                    (int) viewRect.height());

            this.matrixImage.reset();
            if (AssetUtils.isValid(this.image)) {
                this.setupImageMatrix();
            }

            invalidate();
        }
    }

    /**
     * The bitmap setters recycle the old bitmap and keep the reference given to them; they neither
     * rebuild matrices nor redraw.
     */
    public void setBitmapBackgroundBlured(Bitmap bmpBackgroundBlured) {
        this.backgroundBlured = AssetUtils.recycle(this.backgroundBlured);
        this.backgroundBlured = bmpBackgroundBlured;
    }

    public void setBitmapMaskShape(Bitmap bitmapMaskShape) {
        this.maskShape = AssetUtils.recycle(this.maskShape);
        this.maskShape = bitmapMaskShape;
    }

    public void setBitmapMaskImage(Bitmap bitmapMaskImage) {
        this.maskImage = AssetUtils.recycle(this.maskImage);
        this.maskImage = bitmapMaskImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.image = AssetUtils.recycle(this.image);
        this.image = bitmapImage;
    }


    /**
     * The matrix setters store the caller's object itself, so touch gestures later modify a matrix
     * passed to setMatrixImage.
     */
    public void setMatrixBackgroundBlured(Matrix matrixBackgroundBlured) {
        this.matrixBackgroundBlured = matrixBackgroundBlured;
    }

    public void setMatrixMaskShape(Matrix matrixMaskShape) {
        this.matrixMaskShape = matrixMaskShape;
    }

    public void setMatrixMaskImage(Matrix matrixMaskImage) {
        this.matrixMaskImage = matrixMaskImage;
    }

    public void setMatrixImage(Matrix matrixImage) {
        this.matrixImage = matrixImage;
    }

    /**
     * Loads the new layout's bitmaps, then rebuilds the mask and photo matrices. The photo's pan,
     * zoom and rotation go back to the default fit.
     */
    public void changeLayout(int layoutId) {
        setEntity(layoutId);
        resetMatrices();
        this.invalidate();
    }

    public void setForegroundBitmap(Bitmap bm, boolean resetMatrix) {
        if (!AssetUtils.isValid(bm)) {
            return;
        }

        // The new picture takes the place of the old one at the same size, so the matrix still fits.
        Bitmap scaled = AssetUtils.scaleToWidth(bm, AssetUtils.isValid(image) ? image.getWidth() : (int) viewRect.width());
        this.image = AssetUtils.recycle(this.image);
        this.image = scaled;

        // With false, the existing matrix is kept, and so is the user's pan, zoom and rotation.
        if (resetMatrix) {
            this.matrixImage.reset();
            this.setupImageMatrix();
        }
        this.invalidate();
    }

    /**
     * destroy.
     */
    public void release() {
        // Clears layout and gesture state, then hands the layout library, bitmaps and drawing
        // objects to the recycle helpers; the fields themselves are not set to null.
        this.layoutId = -1;
        this.touchMode = STATE_NONE;
        this.startDistance = 1.0f;
        this.startAngle = 0.0f;
        this.angle = 0.0f;
        if (this.layoutList != null) {
            this.layoutList.recycle();
            this.layoutList = null;
        }

        AssetUtils.recycleAll(backgroundBlured, image, maskImage, maskShape);
        PhotoUtils.recycleAll(
                this.matrixBackgroundBlured,
                this.matrixImage,
                this.matrixMaskImage,
                this.matrixMaskShape,
                this.entity,
                this.viewRect,
                this.maskPaint,
                this.imagePaint,
                this.maskShapeRect,
                this.savedMatrix,
                this.startPoint,
                this.midPoint);
    }
}
