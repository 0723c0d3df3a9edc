/*
 * Keeps the stickers of one view as a stack and turns a touch gesture into focus changes and
 * moves, pinches or rotations of the focused sticker. handleTouch dispatches by action. onDown
 * picks the delete handle or a new focus, onMove translates with one finger or scales and rotates
 * with two, and up or cancel ends the gesture. The gesture state (dragging, tapOnFocused, the
 * positions and the two-finger baseline) lives in fields across calls, so events must come in
 * gesture order, starting with ACTION_DOWN. Drawing runs from index 0 upward while hit tests run
 * from the end, so the sticker drawn last wins a touch.
 */
package com.me.hoavt.photo.pip.sticker;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The stickers of one view, drawn in list order (the last on top), with at most one in focus.
 * handleTouch moves, pinches and rotates the focused sticker, moves the focus to a touched
 * sticker and reports taps, focus changes and the delete handle to the callback.
 */
public class StickerList extends ArrayList<Sticker> {
    /**
     * A single-finger move of more than 10 px in x or y from the down point turns a tap into a
     * drag; e.g. down at (100,100) and a move to (105,111) gives dy = 11, so no tap is reported.
     */
    private static final float TAP_SLOP = 10f;

    private final StickerCallback callback;
    /**
     * -1 means no focus; focused() also gives null for any index outside the list.
     */
    private int focusIndex = -1;

    private boolean dragging = false;
    /**
     * Set on down when the touched sticker already had focus; cleared by leaving the slop or by a
     * second finger, and only if still set at ACTION_UP is onStickerTouched called.
     */
    private boolean tapOnFocused = false;
    /**
     * down* anchors the slop test; last* is the previous position, so each move translates by the
     * step since the last event.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Distance and angle between the first two pointers, reset after every two-finger move so
     * scale and rotation apply per-event changes.
     */
    private float startDistance, startAngle;

    public StickerList(StickerCallback callback) {
        this.callback = callback;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    public int getCurrentIndex() {
        return focusIndex;
    }

    /** Makes each sticker's index its position in the list. */
    public void refreshIndexes() {
        for (int i = 0; i < size(); i++) {
            get(i).setIndex(i);
        }
    }

    public void drawAll(Canvas canvas) {
        for (int i = 0; i < size(); i++) {
            get(i).draw(canvas);
        }
    }

    /** The topmost sticker under the first pointer, or -1. */
    public int findStickerAt(MotionEvent event) {
        // Searched from the end because later stickers are drawn over earlier ones.
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i).contains(event.getX(0), event.getY(0))) {
                return i;
            }
        }
        return -1;
    }

    /** Frees every sticker and empties the list. */
    public void release() {
        for (int i = 0; i < size(); i++) {
            get(i).release();
        }
        clear();
        // With focus and drag reset, the next touch starts with nothing focused.
        focusIndex = -1;
        dragging = false;
    }

    private Sticker focused() {
        return focusIndex >= 0 && focusIndex < size() ? get(focusIndex) : null;
    }

    /** True when the event was used by a sticker. */
    public boolean handleTouch(MotionEvent event) {
        boolean used = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                used = onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is taken only when a second finger joins a drag; a third finger
                // leaves it unchanged.
                if (dragging && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    tapOnFocused = false;
                }
                used = dragging;
                break;
            case MotionEvent.ACTION_MOVE:
                used = onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // Without this the next single-finger move would jump by the gap between the
                // lifted finger and the remaining one.
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                used = dragging;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                used = dragging;
                // Only ACTION_UP counts as a tap; a cancelled gesture reports nothing.
                if (dragging && tapOnFocused && focused() != null
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    focused().setSelected(true);
                    callback.onStickerTouched(focusIndex);
                }
                dragging = false;
                break;
        }
        if (used && focused() != null) {
            focused().setSelected(true);
        }
        return used;
    }

    private boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Sticker current = focused();
        // The delete handle is checked before the hit test, so it wins even over a sticker lying
        // on top of it; focus is left unchanged for the callback to act on.
        if (current != null && current.isOnDeleteHandle(x, y)) {
            dragging = false;
            callback.onStickerDeleted(focusIndex);
            return true;
        }
        int hit = findStickerAt(event);
        for (int i = 0; i < size(); i++) {
            get(i).setSelected(i == hit);
        }
        if (hit == -1) {
            focusIndex = -1;
            dragging = false;
            return false;
        }
        // Compared before focusIndex is overwritten, so a touch on the focused sticker counts as a
        // possible tap.
        tapOnFocused = hit == focusIndex;
        focusIndex = hit;
        dragging = true;
        // down and last start equal, so the first move translates by its distance from the down
        // point.
        downX = lastX = x;
        downY = lastY = y;
        if (!tapOnFocused) {
            callback.onStickerFocused(hit);
        }
        get(hit).invalidate();
        return true;
    }

    private boolean onMove(MotionEvent event) {
        Sticker current = focused();
        if (!dragging || current == null) {
            return false;
        }
        if (event.getPointerCount() >= 2) {
            float distance = distance(event);
            float angle = angle(event);
            // A baseline or distance of 10 px or less is skipped, since dividing by it would give
            // a huge or infinite factor; e.g. 100 to 120 px scales by 1.2.
            if (startDistance > 10f && distance > 10f) {
                current.postScale(distance / startDistance);
            }
            current.postRotate(angle - startAngle);
            startDistance = distance;
            startAngle = angle;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) {
            tapOnFocused = false;
        }
        current.postTranslate(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Degrees of the line from pointer 1 to pointer 0, in -180..180, so the rotation step is the
     * change in this angle.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
