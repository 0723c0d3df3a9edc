/*
 * Extends the picture-in-picture view with a list of image and text stickers drawn over it, and
 * routes each touch between the stickers and the underlying PIPView. onTouchEvent first offers the
 * event to the StickerList. A hit that leaves a sticker focused sets focusMode to image or text. A
 * later miss either moves the focus to another sticker or clears it. When no sticker owns the
 * focus, the event goes to PIPView, and its result decides between FOCUS_PIP and FOCUS_NONE. The
 * focus-deciding paths report focusMode to the PipLayoutListener, and saving redraws a copy of
 * this view into a square bitmap that is handed to the same listener.
 */
package com.me.hoavt.photo.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.PipLayoutListener;
import com.me.hoavt.photo.pip.sticker.StickerCallback;
import com.me.hoavt.photo.pip.sticker.StickerList;
import com.me.hoavt.photo.pip.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.me.hoavt.photo.pip.layout.Logger;
import com.me.hoavt.photo.pip.layout.PhotoUtils;

/**
 * Acts as the StickerCallback of its own StickerList, so touch, focus and delete events raised by
 * stickers come back here and are forwarded to the listener.
 */
public class PIPViewParent extends PIPView implements StickerCallback {
    /**
     * Focus codes handed to PipLayoutListener.onFocusModeChanged; this class only compares them
     * for equality.
     */
    public static final int FOCUS_NONE = -1;
    public static final int FOCUS_PIP = 290;
    public static final int FOCUS_IMAGE = 258;
    public static final int FOCUS_TEXT = 274;

    private static final String TAG11 = PIPViewParent.class.getSimpleName();
    private Paint paint;
    private PipLayoutListener stickerListener;

    private StickerList stickerList;
    /**
     * Decides, when the sticker list does not handle a touch, whether a miss switches or clears
     * sticker focus (image or text mode) or falls through to PIPView.
     */
    private int focusMode = FOCUS_NONE;

    /**
     * Set by a deletion so that the next unhandled ACTION_UP with no focused sticker is consumed
     * once and the flag is cleared.
     */
    private boolean stickerDeleted = false;
    /**
     * Holds whether PIPView consumed the last event it was given; while true, ACTION_MOVE skips
     * the sticker list and the next ACTION_UP resets it and returns false.
     */
    private boolean touchHandled = false;

    //luu lai view
    private PIPViewParent snapshotView = null;

    private Matrix scaleMatrix(Matrix matrix, float scale) {
        Matrix scaleMatrix = new Matrix(matrix);
        float values[] = new float[9];
        matrix.getValues(values);

        float transX = values[2];
        float transY = values[5];

        //scale quanh center toa do.
        scaleMatrix.preScale(scale, scale);
        Matrix translateMatrix = new Matrix();
        translateMatrix.setTranslate(transX * scale - transX, transY * scale - transY);

        //concat matrix
        scaleMatrix.postConcat(translateMatrix);
        return scaleMatrix;
    }

    public PIPViewParent(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PIPViewParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PIPViewParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so stickerList exists before any touch or draw unless
     * setStickerViewList later replaces it.
     */
    private void initViews() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.RED);

        //khoi tao list sticker
        stickerList = new StickerList(this);
    }

    /**
     * Releases PIPView state, passes the paint and listener to PhotoUtils.recycleAll, releases the
     * sticker list and returns focus and both flags to their defaults.
     */
    private void resetState() {
        super.release();
        PhotoUtils.recycleAll(paint, stickerListener);
        focusMode = FOCUS_NONE;
        if (stickerList != null) {
            stickerList.release();
        }
        stickerDeleted = false;
        touchHandled = false;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public PIPViewParent setStickerListener(PipLayoutListener stickerListener) {
        this.stickerListener = stickerListener;
        return this;
    }

    /**
     * Deselects every sticker in the list.
     */
    public void clearSelection() {
        if (stickerList != null && !stickerList.isEmpty()) {
            for (int i = 0; i < stickerList.size(); i++) {
                stickerList.get(i).setSelected(false);
            }
        }
    }

    /**
     * The event is only logged; the listener receives the focusMode already decided by the caller.
     */
    private void callbackOnTouch(MotionEvent event) {
        Logger.debugWithTag(TAG11, "onFocusedView callbackOnTouch 111111");
        Logger.debugWithTag(TAG11, "onFocusedView callbackOnTouch getAction: " + (event.getAction() == MotionEvent.ACTION_DOWN));
        if (stickerListener != null) {
            Logger.debugWithTag(TAG11, "onFocusedView callbackOnTouch 2233333");
            stickerListener.onFocusModeChanged(focusMode);
        }
    }

    @Override
    public void onStickerTouched(int idx) {
        if (stickerListener != null) {
            stickerListener.onStickerTouched(idx);
        }
    }

    @Override
    public void onStickerFocused(int idx) {
        // Only a text sticker has a panel to open when it takes the focus.
        if (stickerListener != null && stickerList.get(idx).getType() == Sticker.TYPE_TEXT) {
            stickerListener.onStickerFocused(idx);
        }
    }

    @Override
    public void onStickerDeleted(int idx) {
        Logger.debugWithTag(TAG11, "bbb onStickerDeleted: 1=" + this + "_2=" + stickerList + "_3=" + (idx >= stickerList.size()) + "_4=" + (idx < 0));
        Logger.debugWithTag(TAG11, "bbb idx=" + idx + "_SIZE=" + stickerList.size());

        // Out-of-range indexes are ignored. The sticker is released and marked with index -1,
        // focus is cleared, and it is removed before refreshIndexes runs over the list that
        // remains.
        if (stickerList != null && idx < stickerList.size() && idx >= 0) {
            Sticker sticker = stickerList.get(idx);
            sticker.release();
            sticker.setIndex(-1);
            stickerList.setFocusIndex(-1);
            stickerList.remove(idx);
            stickerList.refreshIndexes();
            stickerDeleted = true;
        }
    }

    /**
     * Returns null for an empty list or when the focus index is -1 or past the end.
     */
    public Sticker getCurrentSticker() {
        if (!stickerList.isEmpty() && stickerList.getFocusIndex() >= 0 && stickerList.getFocusIndex() < stickerList.size()) {
            return stickerList.get(stickerList.getFocusIndex());
        }

        return null;
    }

    public StickerList getStickerViewList() {
        return stickerList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerList != null) {
            stickerList.drawAll(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) return false;
        // Ends a gesture PIPView owned without passing the ACTION_UP to the stickers or to
        // PIPView.
        if (touchHandled && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            touchHandled = false;
            return false;
        }

        Logger.debugWithTag(TAG11, "onTouch PIPView");
        // Deselects every sticker first; handleTouch below can select one again.
        if (focusMode != FOCUS_NONE) {
            clearSelection();
        }

        //su kien add stick, text
        boolean result = !touchHandled || motionEvent.getAction() != MotionEvent.ACTION_MOVE;
        if (result) {
            result = stickerList.handleTouch(motionEvent);
        }

        // After a deletion, the first unhandled ACTION_UP with nothing focused returns here, so it
        // neither clears focus nor reaches PIPView.
        if (!result && stickerList.getFocusIndex() == -1 && stickerDeleted && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            stickerDeleted = false;
            return true;
        }

        Logger.debugWithTag(TAG11, "onFocusedView result=" + result);
        // The new mode follows the focused sticker's type; a type that is neither image nor text
        // leaves focusMode unchanged.
        if (result && stickerList.getFocusIndex() != -1) {
            int type = stickerList.get(stickerList.getFocusIndex()).getType();

            if (type == Sticker.TYPE_IMAGE) {
                focusMode = FOCUS_IMAGE;
            } else if (type == Sticker.TYPE_TEXT) {
                focusMode = FOCUS_TEXT;
            }
            Logger.debugWithTag(TAG11, "onFocusedView 111111");
            Logger.debugWithTag(TAG11, "onFocusedView idnx=" + type + "_aaa=" + focusMode);

            callbackOnTouch(motionEvent);

            return true;
        } else {
            // A sticker held focus before this touch, so a miss on the focused one is treated as a
            // tap on another sticker or on empty space.
            if (focusMode == FOCUS_IMAGE || focusMode == FOCUS_TEXT) {
                int index = stickerList.findStickerAt(motionEvent);

                if (index != -1) {
                    stickerList.setFocusIndex(index);
                    stickerList.get(index).setSelected(true);
                    if (stickerList.get(index).getType() == Sticker.TYPE_TEXT) {
                        focusMode = FOCUS_TEXT;
                    } else {
                        focusMode = FOCUS_IMAGE;
                    }
                    Logger.debugWithTag(TAG11, "switch sticker");
                    Logger.debugWithTag(TAG11, "11  idnxbbb=" + focusMode);
                    Logger.debugWithTag(TAG11, "onFocusedView 22222");
                    callbackOnTouch(motionEvent);
                    invalidate();
                } else {
                    //ngoai stick
                    Logger.debugWithTag(TAG11, "outside sticker");
                    clearSelection();
                    focusMode = FOCUS_NONE;
                    Logger.debugWithTag(TAG11, "onFocusedView 3333333333");
                    callbackOnTouch(motionEvent);

                    return true;
                }

                return true;
            } else {
                // No sticker had focus: PIPView's return value both sets touchHandled and picks
                // FOCUS_PIP (true) or FOCUS_NONE (false).
                boolean ret = super.onTouchEvent(motionEvent);
                touchHandled = ret;
                if (ret) {
                    focusMode = FOCUS_PIP;
                }

                if (!ret) focusMode = FOCUS_NONE;
                Logger.debugWithTag(TAG11, "onFocusedView 4444444444");
                callbackOnTouch(motionEvent);
                Logger.debugWithTag(TAG11, "result=" + ret);
                return ret;
            }
        }
    }

    public void setStickerViewList(StickerList mList) {
        stickerList = mList;
    }

    /**
     * The new sticker's index is the list size before appending, which is its position afterwards;
     * with two stickers it gets index 2 and focus moves to 2. The mode changes here without a
     * listener callback.
     */
    public void addSticker(Sticker sticker) {
        Logger.debug("stickerView: " + sticker);
        sticker.attachTo(this);
        //focus vao sticker moi add
        Logger.debugWithTag(TAG11, "size=" + stickerList.size());
        sticker.setIndex(stickerList.size());
        stickerList.add(sticker);

        stickerList.setFocusIndex(stickerList.size() - 1);
        stickerList.refreshIndexes();

        if (sticker instanceof ImageSticker) {
            focusMode = FOCUS_IMAGE;
        } else if (sticker instanceof TextSticker) {
            focusMode = FOCUS_TEXT;
        }
        invalidate();
    }

    /**
     * Runs the same removal as a sticker-initiated delete, then redraws.
     */
    public void removeSticker(int idx) {
        onStickerDeleted(idx);
        invalidate();
    }

    /**
     * The output is square, with its side taken from the first value of the screen size array.
     * When createSaveBitmap returns null the listener gets no bitmap.
     */
    public void saveAdaptive() {
        Logger.debugWithTag(TAG11, "--------------saveAdaptive----------------");
        int w = PhotoUtils.getScreenSize(context)[0];
        int h = w;

        Bitmap bitmap = createSaveBitmap(w, h);
        if (bitmap == null) {
            return;
        }

        if (stickerListener != null) {
            stickerListener.onSaveBitmap(bitmap);
        }
    }

    private Bitmap createSaveBitmap(int w, int h) {
        Logger.debugWithTag(TAG11, "0 createSaveBitmap: w=" + w + "_h=" + h);
        float savedScaleRatio = 1f * w / getWidth();
        Logger.debugWithTag(TAG11, "savedScaleRatio=" + savedScaleRatio);
        // The snapshot is a separate view that receives the current bitmaps and matrices through
        // its setters, so drawing it does not depend on this view's selection or focus state.
        snapshotView = new PIPViewParent(getContext());
        Logger.debugWithTag(TAG11, "this.getWidth()=" + getWidth() + "_getHeight()=" + getHeight());
        snapshotView.setBitmapBackgroundBlured(getBitmapBackgroundBlured());
        snapshotView.setBitmapMaskShape(getBitmapMaskShape());
        snapshotView.setBitmapMaskImage(getBitmapMaskImage());
        snapshotView.setBitmapImage(getBitmapImage());
        snapshotView.setMatrixBackgroundBlured(getMatrixBackgroundBlured());
        snapshotView.setMatrixMaskShape(getMatrixMaskShape());
        snapshotView.setMatrixMaskImage(getMatrixMaskImage());
        snapshotView.setMatrixImage(getMatrixImage());
        StickerList newList = new StickerList(snapshotView);

        // Each copy keeps its position i. Any sticker that is not an ImageSticker is cast to
        // TextSticker, and its typeface, fill, size, text, padding and alignment are copied.
        for (int i = 0; i < stickerList.size(); i++) {
            Sticker oldSticker = stickerList.get(i);
            Sticker newSticker;
            if (oldSticker instanceof ImageSticker) {
                newSticker = new ImageSticker(snapshotView, i);
                ((ImageSticker) newSticker).setBitmap(((ImageSticker) oldSticker).getBitmap());
            } else {
                newSticker = new TextSticker(snapshotView, i);
                TextPaint oldPaint = ((TextSticker) oldSticker).getTextPaint();
                ((TextSticker) newSticker).setTypeface(oldPaint.getTypeface());

                // A shader, when present, is copied in place of the plain color.
                if (oldPaint.getShader() == null) {
                    ((TextSticker) newSticker).getTextPaint().setColor(oldPaint.getColor());
                } else {
                    ((TextSticker) newSticker).getTextPaint().setShader(oldPaint.getShader());
                }

                ((TextSticker) newSticker).getTextPaint().setTextSize(oldPaint.getTextSize());
                ((TextSticker) newSticker).setText(((TextSticker) oldSticker).getText());
                ((TextSticker) newSticker).setTextPadding(((TextSticker) oldSticker).getPaddingProgress());
                ((TextSticker) newSticker).setTextAlign(((TextSticker) oldSticker).getTextAlign());
            }

            // Geometry, flip and alpha carry over, and every copy is left unselected.
            newSticker.setMatrix(oldSticker.getMatrix());
            newSticker.setFlipped(oldSticker.isFlipped());
            newSticker.setSelected(false);
            newSticker.setAlpha(oldSticker.getAlpha());
            newList.add(newSticker);
        }

        snapshotView.setStickerViewList(newList);
        boolean ret = false;
        Bitmap bitmap = null;
        try {
            // ARGB_8888 uses four bytes per pixel, so a 1080-pixel side needs 1080 × 1080 × 4 =
            // 4,665,600 bytes. An OutOfMemoryError is caught, the listener is told, and null is
            // returned.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            snapshotView.draw(canvas);
            ret = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (stickerListener != null) {
                stickerListener.onOutOfMemory();
            }
            Logger.debugWithTag(TAG11, "OutOfMemoryError... w=" + w + "_h" + h);
            ret = false;
        }

        if (!ret) {
            return null;
        }

        return bitmap;
    }

    /**
     * Resets the snapshot from the last save, if any, before resetting this view.
     */
    public void releaseResources() {
        if (snapshotView != null) {
            snapshotView.resetState();
        }
        resetState();
    }
}
