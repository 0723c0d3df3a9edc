/*
 * Robolectric tests in native graphics mode exercise the photo editor, so bitmaps hold real pixels
 * that can be compared. start() writes a synthetic PNG, opens PhotoEditorActivity with its path
 * and records the pixels the crop view shows after loading. The tests then switch bottom panels by
 * button clicks and back presses. They apply a preset warp to a picked region, or smudge by
 * sending MotionEvents to LiquifyView, and compare pixel arrays against that recording. Saving and
 * GIF making are checked through the PhotoPreviewActivity intent and the file path it carries. The
 * click and pickOption helpers idle the main looper so fragment transactions land before asserts.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.dallavan.hoavt.photo.facechanger.fragments.GifOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SelectionOptionFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SizeWarpOptionFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.SmudgeOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.ToolOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.WarpFragment;
import com.dallavan.hoavt.photo.facechanger.fragments.WarpOptionsFragment;
import com.dallavan.hoavt.photo.facechanger.ui.FixedCropImageView;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.tool.photoblender.facechanger.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hu.zaldetra.android.LiquifyView;

/**
 * NATIVE graphics makes Bitmap and Canvas hold real pixel data, which the pixel comparisons in
 * every test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    // fits the default 320x470 screen at its width
    private static final int W = 320, H = 426;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoEditorActivity activity;
    private int[] photo;
    private int[] loaded; // the photo as the crop view shows it after loading
    /**
     * Height of the loaded bitmap, which may differ from H by one after scaling to the screen
     * width; the pixel loops use it as the row count.
     */
    private int height;

    /**
     * Fills a pattern whose red follows sin(x/9) and green follows sin(y/7), with blue fixed at
     * 60. Any pixel moved sideways or up and down then changes colour, which the warp and smudge
     * checks need. Each channel stays in 7..247; pixel (0,0) is rgb(127,127,60).
     */
    private void start() throws Exception {
        photo = new int[W * H];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                photo[y * W + x] = Color.rgb((int) (127 + 120 * Math.sin(x / 9.0)), (int) (127 + 120 * Math.sin(y / 7.0)), 60);
        File file = folder.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the file holds exactly the photo array.
            Bitmap.createBitmap(photo, W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(IntentKeys.IMAGE_PATH, file.getAbsolutePath());
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().visible().get();
        // Loading is asynchronous, so this waits both for the decoded bitmap and for the tool
        // options panel that marks the main mode.
        waitFor(() -> cropView().getImageBitmap() != null && panel() instanceof ToolOptionsFragment);
        loaded = pixels(cropView().getImageBitmap());
        height = cropView().getImageBitmap().getHeight();
    }

    /**
     * Runs up to 1000 rounds. Each advances the main looper's clock by 20 ms and sleeps 10 ms of
     * real time so background threads can progress. The final assert fails the test if the
     * condition never held.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs main-looper tasks due within the next 50 ms of simulated time.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private FixedCropImageView cropView() {
        return activity.findViewById(R.id.image_input);
    }

    private Fragment panel() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.group_option_bottom);
    }

    /**
     * The view being edited, the first child of photo_container: the tests find a
     * FixedCropImageView there in the main and warp modes and a LiquifyView while smudging.
     */
    private View shown() {
        return ((ViewGroup) activity.findViewById(R.id.photo_container)).getChildAt(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The option row of the panel's list at position, scrolled into view. */
    private View option(int position) {
        // Scrolling alone does not bind a row; the idle lets the RecyclerView lay out, otherwise
        // findViewHolderForAdapterPosition returns null for a row that was off screen.
        RecyclerView list = panel().getView().findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pickOption(int position) {
        option(position).performClick();
        idle();
    }

    /** The width of the word laid over btn_save, which it takes from the button while that shows. */
    private int saveWordWidth() {
        // Reads the second child of btn_save's parent; it is 0 right after loading, when the
        // button is gone, and positive once smudge mode shows the button.
        return ((ViewGroup) activity.findViewById(R.id.btn_save).getParent()).getChildAt(1).getWidth();
    }

    /**
     * One int per pixel in row-major order, so pixel (x, y) sits at index y * width + x, the
     * indexing every loop below uses.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * Largest per-channel difference over blue, green and red (shifts 0, 8 and 16), ignoring
     * alpha. For example, 0xFF102030 against 0xFF10203A differs only in blue, 0x30 against 0x3A,
     * giving 10.
     */
    private static int diff(int a, int b) {
        int d = 0;
        for (int s = 0; s < 24; s += 8) d = Math.max(d, Math.abs(((a >>> s) & 0xFF) - ((b >>> s) & 0xFF)));
        return d;
    }

    /**
     * Saving runs in the background, so this waits for a started activity, then pops the intent
     * and checks that it targets PhotoPreviewActivity.
     */
    private Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** MAIN -> smudge -> Back gives the reshape panel, where the mask button is. */
    private void pickRegion() {
        click(R.id.btn_smudge);
        activity.onBackPressed();
        idle();
        // btn_mask opens the selection panel and btn_done confirms it, which the tests expect to
        // leave WarpFragment shown.
        click(R.id.btn_mask);
        click(R.id.btn_done);
    }

    @Test
    public void loadsThePhotoIntoTheCropView() throws Exception {
        start();
        assertEquals(W, cropView().getImageBitmap().getWidth());
        // The loaded width must equal W, and the height may be off by one pixel from scaling.
        assertTrue(Math.abs(H - height) <= 1);
        // Samples every 7th pixel of the first 100 rows and allows 8 per channel.
        for (int i = 0; i < 100 * W; i += 7) assertTrue(diff(photo[i], loaded[i]) <= 8);
        assertEquals(activity.getString(R.string.face_changer), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shown() instanceof FixedCropImageView);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        // In the main mode the save button is gone, so the word over it has no width.
        assertEquals(0, saveWordWidth());
    }

    @Test
    public void aPhotoThatCannotBeOpenedClosesTheEditorWithAMessage() throws Exception {
        // the path exists, but it cannot be opened as a file
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(IntentKeys.IMAGE_PATH, folder.newFolder().getAbsolutePath());
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals("Error picture!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presetWarpsOnlyThePickedRegionAndNoneRestoresIt() throws Exception {
        start();
        pickRegion();
        assertTrue(panel() instanceof WarpFragment);
        assertTrue(shown() instanceof FixedCropImageView);
        // The crop rect in bitmap pixel coordinates, since it is tested below against pixel
        // centres x + 0.5, y + 0.5.
        android.graphics.RectF region = cropView().getActualCropRect();
        pickOption(3); // fisheye
        int[] warped = pixels(cropView().getImageBitmap());
        int inside = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < W; x++) {
                int i = y * W + x;
                // A pixel whose centre lies in the region counts as changed when any channel moved
                // by more than 20.
                if (region.contains(x + 0.5f, y + 0.5f)) {
                    if (diff(loaded[i], warped[i]) > 20) inside++;
                } else if (x < region.left - 1 || x > region.right || y < region.top - 1 || y > region.bottom) {
                    assertEquals("outside the region at " + x + "," + y, loaded[i], warped[i]);
                }
            }
        }
        // More than a quarter of the region's area must have changed.
        assertTrue("changed in the region: " + inside, inside > region.width() * region.height() / 4);

        pickOption(0); // none
        int[] restored = pixels(cropView().getImageBitmap());
        int far = 0;
        for (int i = 0; i < restored.length; i++) if (diff(loaded[i], restored[i]) > 20) far++;
        // After choosing none, fewer than 1 in 200 pixels may still differ by over 20. For 320 by
        // 426 pixels that allows at most 681.
        assertTrue("still changed after none: " + far, far < restored.length / 200);
    }

    @Test
    public void smudgeToolsMovePixelsUnderTheBrushOfTheChosenSizeAndHardness() throws Exception {
        start();
        click(R.id.btn_photoeditor);
        assertTrue(panel() instanceof SizeWarpOptionFragment);
        click(R.id.brush_size_3); // radius 60, back to smudging
        assertTrue(panel() instanceof SmudgeOptionsFragment);
        LiquifyView view = (LiquifyView) shown();
        idle();
        // Smudge mode shows the save button, so the word over it now has a width.
        assertTrue(saveWordWidth() > 0);
        // The six option rows in list order; each label must be visible and match its string.
        int[] words = {R.string.pixel_move, R.string.magnify, R.string.minify, R.string.swirlCW, R.string.swirlCCW, R.string.undo};
        for (int i = 0; i < words.length; i++) {
            TextView name = option(i).findViewById(R.id.tv_option);
            assertTrue(name.isShown());
            assertEquals(activity.getString(words[i]), name.getText().toString());
        }
        // The static bitmap the smudge tools write into; it is read before and after each gesture.
        Bitmap work = LiquifyView.sharedBitmap;
        int[] before = pixels(work);
        pickOption(1); // wide: magnify
        float cx = view.drawRect.exactCenterX(), cy = view.drawRect.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Down and up at one point apply magnify once at the view centre, without any drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, cx, cy, 0));
        int[] after = pixels(work);
        // scale converts view pixels to bitmap pixels. If drawRect were 640 wide over a 320-wide
        // bitmap, scale would be 0.5, and a touch 100 view pixels right of drawRect.left would
        // land at bitmap x 50.
        float scale = (float) work.getWidth() / view.drawRect.width();
        int bx = (int) ((cx - view.drawRect.left) * scale), by = (int) ((cy - view.drawRect.top) * scale);
        int changed = 0;
        for (int i = 0; i < after.length; i++) {
            double d = Math.hypot(i % work.getWidth() - bx, i / work.getWidth() - by);
            // Beyond 61 pixels (radius 60 plus one for rounding) nothing may change. Over 50
            // changed pixels between 40 and 60 show the brush reaches past radius 40.
            if (d > 61) assertEquals(before[i], after[i]);
            else if (d > 40 && diff(before[i], after[i]) > 4) changed++;
        }
        assertTrue("changed between radius 40 and 60: " + changed, changed > 50);

        pickOption(0); // all: push along the drag
        // One MOVE event carries two samples. addBatch turns the first point, 30 pixels left of
        // centre, into history and makes the centre current, so the view sees a 30-pixel drag to
        // the right.
        MotionEvent drag = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx - 30, cy, 0);
        drag.addBatch(t + 30, cx, cy, 1, 1, 0);
        view.dispatchTouchEvent(drag);
        int[] pushed = pixels(work);
        int moved = 0;
        for (int i = 0; i < pushed.length; i++) if (diff(after[i], pushed[i]) > 8) moved++;
        // The push must change more than 500 pixels by over 8.
        assertTrue("pushed " + moved, moved > 500);

        // Back to the main panel resets the brush; hardness 3 then doubles the push: at a fresh
        // spot the brush centre samples the picture twice the drag away
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        click(R.id.btn_photoeditor);
        click(R.id.hardness_3);
        // A quarter of the way into the picture, away from the centre the earlier strokes touched;
        // the drag is 4 view pixels to the right.
        float hx = view.drawRect.left + view.drawRect.width() / 4f, hy = view.drawRect.top + view.drawRect.height() / 4f;
        MotionEvent hard = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, hx - 4, hy, 0);
        hard.addBatch(t + 50, hx, hy, 1, 1, 0);
        view.dispatchTouchEvent(hard);
        int w = work.getWidth();
        // hxw and hyw are the brush centre in bitmap pixels, and shift is the drag in bitmap
        // pixels, negative because the drag starts to the left. With view and bitmap at one scale,
        // shift is -4, and the assert reads the original pixel 8 to the left on the same row.
        int hxw = (int) (w * (hx - view.drawRect.left) / view.drawRect.width());
        int hyw = (int) (work.getHeight() * (hy - view.drawRect.top) / view.drawRect.height());
        int shift = (int) (w * (hx - 4 - view.drawRect.left) / view.drawRect.width()) - hxw;
        assertEquals(before[hyw * w + hxw + 2 * shift], pixels(work)[hyw * w + hxw]);
    }

    @Test
    public void makesALoopAndABoomerangGif() throws Exception {
        start();
        click(R.id.btn_gif);
        assertTrue(panel() instanceof GifOptionsFragment);
        click(R.id.btn_create);
        // The first create yields a 5-frame GIF; after btn_loop the next one has 8 frames.
        assertEquals(5, gifFrames(nextStarted()));
        click(R.id.btn_loop);
        click(R.id.btn_create);
        assertEquals(8, gifFrames(nextStarted()));
    }

    /**
     * Reads the file named by FINAL_IMAGE_PATH and counts its frames with Glide's GIF header
     * parser, after checking the .gif ending.
     */
    private static int gifFrames(Intent preview) throws Exception {
        String path = preview.getStringExtra(IntentKeys.FINAL_IMAGE_PATH);
        assertTrue(path.endsWith(".gif"));
        return new GifHeaderParser().setData(Files.readAllBytes(new File(path).toPath())).parseHeader().getNumFrames();
    }

    @Test
    public void savesThePresetAndTheSmudgeResult() throws Exception {
        start();
        pickRegion();
        pickOption(3);
        int[] warped = pixels(cropView().getImageBitmap());
        click(R.id.btn_save);
        Bitmap saved = BitmapFactory.decodeFile(nextStarted().getStringExtra(IntentKeys.FINAL_IMAGE_PATH));
        assertEquals(W, saved.getWidth());
        int[] got = pixels(saved);
        int off = 0;
        for (int i = 0; i < got.length; i++) if (diff(warped[i], got[i]) > 24) off++;
        // The saved file may differ from the warped view by more than 24 per channel in under 1%
        // of pixels.
        assertTrue("saved differs at " + off, off < got.length / 100);

        activity.onBackPressed(); // morph -> main, the photo restored
        pickRegion();
        pickOption(3); // the preset used last applies again
        // Exact equality: reapplying the preset must reproduce the same pixels.
        assertArrayEquals(warped, pixels(cropView().getImageBitmap()));
        activity.onBackPressed();
        click(R.id.btn_smudge);
        LiquifyView view = (LiquifyView) shown();
        idle();
        float cx = view.drawRect.exactCenterX(), cy = view.drawRect.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // A 30-pixel drag to the right ending at the view centre, sent in one batched MOVE event.
        MotionEvent drag = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx - 30, cy, 0);
        drag.addBatch(t + 10, cx, cy, 1, 1, 0);
        view.dispatchTouchEvent(drag);
        click(R.id.btn_save);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving after a smudge shows a dialog; the negative button is taken here, and the save
        // still reaches the preview.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        int[] smudged = pixels(BitmapFactory.decodeFile(nextStarted().getStringExtra(IntentKeys.FINAL_IMAGE_PATH)));
        int under = 0, beside = 0; // pixels changed under the brush, and away from it
        for (int i = 0; i < smudged.length; i++) {
            if (diff(loaded[i], smudged[i]) <= 40) continue;
            // Changed pixels count as under the brush when within 40 of the picture centre, the
            // bitmap point that the view centre is expected to map to.
            if (Math.hypot(i % W - W / 2.0, i / W - height / 2.0) < 40) under++;
            else beside++;
        }
        // Over 300 changed pixels under the brush, and fewer than a tenth of that number
        // elsewhere.
        assertTrue("the saved photo holds the smudge: " + under + " changed under the brush, " + beside + " beside it", under > 300 && beside < under / 10);
    }

    @Test
    public void backStepsThroughTheModes() throws Exception {
        start();
        // Each row holds the button to click (null for none), the panel expected after it, and the
        // panel expected after Back. Each row starts where the one before it left off, so the rows
        // must stay in this order.
        Object[][] steps = {
                {R.id.btn_smudge, SmudgeOptionsFragment.class, WarpOptionsFragment.class},
                {R.id.btn_mask, SelectionOptionFragment.class, ToolOptionsFragment.class},
                {R.id.btn_photoeditor, SizeWarpOptionFragment.class, WarpOptionsFragment.class},
                {R.id.btn_warp, SmudgeOptionsFragment.class, WarpOptionsFragment.class},
                {null, WarpOptionsFragment.class, ToolOptionsFragment.class},
        };
        for (Object[] step : steps) {
            if (step[0] != null) click((Integer) step[0]);
            assertEquals(step[1], panel().getClass());
            activity.onBackPressed();
            idle();
            assertEquals(step[2], panel().getClass());
        }
        assertTrue(shown() instanceof FixedCropImageView); // reshape -> main shows the crop view
        // Back from the GIF panel returns to the reshape panel, not to the main one.
        click(R.id.btn_gif);
        activity.onBackPressed();
        idle();
        assertEquals(WarpOptionsFragment.class, panel().getClass());
        click(R.id.btn_mask);
        click(R.id.btn_done);
        // The mask route from the reshape panel ends in WarpFragment, and Back from there returns
        // to the main panel.
        assertEquals(WarpFragment.class, panel().getClass());
        activity.onBackPressed();
        idle();
        assertEquals(ToolOptionsFragment.class, panel().getClass());
        // Back on the main panel finishes the editor.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
