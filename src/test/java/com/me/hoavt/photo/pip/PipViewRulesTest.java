/*
 * Tests PIPViewParent in a bare activity, laid out 320 wide and left free to choose its height.
 * For a wide and a tall photo, the photo's mapped bounds must cover every MaskLibrary mask and
 * share its centre. When storage permission is missing, the photo does not load and a touch is
 * refused. The sticker tests cover focusing the topmost sticker under a finger, reporting focus
 * and edit taps on text, dragging, deleting through the top-left handle and clearing focus on an
 * empty spot. The listener turns every callback into a string in order, so asserts read either the
 * last event or search the list.
 */
package com.me.hoavt.photo.pip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dallavan.hoavt.photo.facechanger.activities.photoPIP.PhotoPIPActivityTest;
import com.me.hoavt.photo.pip.layout.MaskLibrary;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.PipLayoutListener;
import com.me.hoavt.photo.pip.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The rules the picture-in-picture view rests on: the photo fills the mask, sticker touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipViewRulesTest {
    private Activity activity;
    private PIPViewParent view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading reads the photo file and needs these permissions; the permission test revokes
        // them again.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view = new PIPViewParent(activity);
        view.setStickerListener(new PipLayoutListener() {
            public void onFocusModeChanged(int focusMode) { events.add("mode " + focusMode); }
            public void onStickerTouched(int idx) { events.add("touched " + idx); }
            public void onStickerFocused(int idx) { events.add("focused " + idx); }
            public void onSaveBitmap(Bitmap bitmap) { events.add("bitmap"); }
            public void onOutOfMemory() { events.add("oom"); }
        });
        int side = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        // The height is unspecified, so the view picks its own, and layout then uses exactly what
        // it measured.
        view.measure(side, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Maps the mask bitmap's bounds through the mask matrix and the photo's bounds through the
     * image matrix into view coordinates. The photo must enclose the mask within half a pixel on
     * every side.
     */
    private void assertPhotoCoversMask() {
        RectF mask = new RectF(0, 0, view.getBitmapMaskShape().getWidth(), view.getBitmapMaskShape().getHeight());
        view.getMatrixMaskShape().mapRect(mask);
        RectF photo = new RectF(0, 0, view.getBitmapImage().getWidth(), view.getBitmapImage().getHeight());
        view.getMatrixImage().mapRect(photo);
        assertTrue(photo + " covers " + mask, photo.left <= mask.left + 0.5f && photo.top <= mask.top + 0.5f
                && photo.right >= mask.right - 0.5f && photo.bottom >= mask.bottom - 0.5f);
        // centred on the mask
        assertEquals(mask.centerX(), photo.centerX(), 1f);
        assertEquals(mask.centerY(), photo.centerY(), 1f);
    }

    @Test
    public void photoCoversTheMaskOfEveryFrameForAWideAndATallPhoto() throws Exception {
        // A 3:1 photo and a 1:3 photo exercise cropping in both directions against every frame.
        int frames = new MaskLibrary().getCount();
        String[] photos = {PhotoPIPActivityTest.writePhoto(activity.getCacheDir(), "wide.png", 600, 200, Color.RED),
                PhotoPIPActivityTest.writePhoto(activity.getCacheDir(), "tall.png", 150, 450, Color.BLUE)};
        for (String photo : photos) {
            view.load(photo, 0, activity);
            for (int i = 0; i < frames; i++) {
                view.changeLayout(i);
                assertPhotoCoversMask();
            }
        }
        // the drawn photo shows in the middle of the mask
        Bitmap shot = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The last state drawn is the tall blue photo in the last frame, so the mask's centre
        // pixel must be blue.
        view.draw(new android.graphics.Canvas(shot));
        RectF mask = new RectF(0, 0, view.getBitmapMaskShape().getWidth(), view.getBitmapMaskShape().getHeight());
        view.getMatrixMaskShape().mapRect(mask);
        assertEquals(Color.BLUE, shot.getPixel((int) mask.centerX(), (int) mask.centerY()));
    }

    @Test
    public void aTouchOnAViewWhosePhotoDidNotLoadIsNotTaken() throws Exception {
        // without storage permission no photo loads, so the mask is never placed
        shadowOf(activity.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view.load(PhotoPIPActivityTest.writePhoto(activity.getCacheDir(), "photo.png", 300, 400, Color.RED), 0, activity);
        // A false return means the view did not consume the down event, and the last reported
        // focus mode must be -1.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 160, 100));
        assertEquals("mode -1", events.get(events.size() - 1));
    }

    private boolean touch(int action, float x, float y) {
        // Builds a single-pointer event with down time 0 and meta state 0 and sends it through
        // normal dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tap(Sticker sticker) {
        float[] c = sticker.getCenter();
        tap(c[0], c[1]);
    }

    /**
     * Adds a blank 40x40 image sticker whose top-left corner is at (dx, dy). Stickers are indexed
     * in the order they are added.
     */
    private ImageSticker imageSticker(float dx, float dy) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ImageSticker sticker = new ImageSticker(view);
        sticker.setBitmap(bitmap);
        sticker.getMatrix().setTranslate(dx, dy);
        view.addSticker(sticker);
        return sticker;
    }

    @Test
    public void touchesFocusTheStickerUnderTheFingerAndTheHandleDeletesIt() {
        // The first sticker spans 20 to 60, the second starts at 200, and the text sticker is
        // index 2.
        ImageSticker first = imageSticker(20, 20);
        ImageSticker second = imageSticker(200, 200);
        TextSticker text = new TextSticker(view);
        view.addSticker(text);
        text.setText("Hello");
        text.getMatrix().setTranslate(20, 200);

        tap(first);
        assertSame(first, view.getCurrentSticker());
        assertEquals("mode 258", events.get(events.size() - 1));

        // the topmost sticker wins where two overlap
        second.getMatrix().setTranslate(30, 30);
        tap(55, 55);
        assertSame(second, view.getCurrentSticker());

        // a text sticker taking the focus is reported; a second tap on it asks to edit it
        events.clear();
        tap(text);
        assertSame(text, view.getCurrentSticker());
        assertTrue(events.contains("focused 2"));
        assertEquals("mode 274", events.get(events.size() - 1));
        // The text sticker already has the focus, so this tap must be reported as a touch on index
        // 2 rather than as a new focus.
        tap(text);
        assertTrue(events.contains("touched 2"));

        // a drag moves the focused sticker
        float[] c = text.getCenter();
        // A move of 100 right and 10 down must shift the centre by 100 in x, within half a pixel,
        // so the old centre falls outside the sticker.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 100, c[1] + 10);
        touch(MotionEvent.ACTION_UP, c[0] + 100, c[1] + 10);
        assertEquals(c[0] + 100, text.getCenter()[0], 0.5f);
        assertFalse(text.contains(c[0], c[1]));

        // the delete handle sits on the focused sticker's top-left corner
        float[] corner = {0, 0};
        // Mapping (0, 0) through the sticker's matrix gives its top-left corner in view
        // coordinates. A tap there removes the text sticker, leaving two stickers and none in
        // focus.
        text.getMatrix().mapPoints(corner);
        tap(corner[0], corner[1]);
        assertEquals(2, view.getStickerViewList().size());
        assertNull(view.getCurrentSticker());

        // a touch on nothing leaves no sticker in focus
        tap(second);
        events.clear();
        // (300, 10) lies outside both remaining image stickers.
        tap(300, 10);
        assertNull(view.getCurrentSticker());
        assertTrue(events.contains("mode -1"));

        // deleting a sticker whose handle lies on a text sticker focuses the text and reports its mode
        TextSticker under = new TextSticker(view);
        view.addSticker(under);
        under.setText("Hi");
        under.getMatrix().setTranslate(100, 250);
        float[] spot = under.getCenter();
        // The new image sticker's top-left corner sits on the text sticker's centre. The count
        // falls from four to three, so the tap removes the image sticker through its handle and
        // the focus passes to the text beneath it.
        imageSticker(spot[0], spot[1]);
        events.clear();
        tap(spot[0], spot[1]);
        assertEquals(3, view.getStickerViewList().size());
        assertEquals("mode 274", events.get(events.size() - 1));
        assertSame(under, view.getCurrentSticker());
    }
}
