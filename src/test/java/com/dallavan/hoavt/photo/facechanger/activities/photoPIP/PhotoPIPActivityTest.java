/*
 * Robolectric tests with native graphics drive the picture-in-picture editor through its running
 * screen. Before each test, openScreen grants storage permissions, fakes mounted external storage
 * with free space, and writes a red 300 by 400 photo. It starts PhotoPIPActivity with that photo's
 * path and waits for the sticker list to load. The option panels are fragments found by tag, and
 * shownPanel checks that one shows at a time. Touches go straight to the PIPViewParent as
 * MotionEvents, and the gallery and text input screens are answered with receiveResult. The checks
 * read the view's matrices, bitmaps and sticker list.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photoPIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.activities.PhotoPreviewActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.GalleryActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.TextInputActivity;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.me.hoavt.photo.pip.PIPViewParent;
import com.me.hoavt.photo.pip.sticker.ImageSticker;
import com.me.hoavt.photo.pip.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.TextSticker;
import com.tool.photoblender.facechanger.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The picture-in-picture screen's jobs, each through the running screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPIPActivityTest {
    /**
     * Tags that shownPanel walks. panel(tag).isHidden() is called on each, so every tag must name
     * a fragment the activity has added.
     */
    private static final String[] PANELS = {"PipMenuFragment", "IconListFragment", "StickerFragment",
            "TextEditorFragment", "ToolListFragment", "OpacityFragment"};
    private ActivityController<PhotoPIPActivity> controller;
    private PhotoPIPActivity activity;
    private PIPViewParent pip;

    /**
     * Writes a solid-colour PNG of the given size into dir and returns its absolute path; it is
     * static and public so other tests can make input photos.
     */
    public static String writePhoto(File dir, String name, int w, int h, int color) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void openScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports enough free blocks on external storage for saving to go ahead; the save test
        // later lowers the free count to 100 blocks to reach the low-space dialog.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        String photo = writePhoto(app.getCacheDir(), "photo.png", 300, 400, Color.RED);
        // The photo path goes in under the literal extra key the activity reads.
        Intent intent = new Intent(app, PhotoPIPActivity.class).putExtra("EXTRA_IMAGE_PATH", photo);
        controller = Robolectric.buildActivity(PhotoPIPActivity.class, intent).setup();
        activity = controller.get();
        pip = activity.findViewById(R.id.pipview);
        // the stickers load in the background
        waitFor(() -> panel("StickerFragment").getView() != null && ((RecyclerView) panel("StickerFragment")
                .getView().findViewById(R.id.rv_main)).getAdapter() != null);
        // One more settle lets the work that follows the sticker load run before the test starts.
        settle();
    }

    /**
     * Runs main-looper tasks due within the next 100 ms of simulated time.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Up to 200 rounds of a 20 ms real sleep and a settle, so background threads and posted
     * results both move forward. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Looks up a panel by tag in the activity's support FragmentManager; returns null when no
     * fragment with that tag is added.
     */
    private Fragment panel(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A panel of the text editor. */
    private <T extends Fragment> T child(Class<T> type) {
        // Searches only the children of the text editor panel and returns the first fragment of
        // the type, or null.
        for (Fragment f : panel("TextEditorFragment").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The one option panel that shows. */
    private String shownPanel() {
        // Returns the one tag whose fragment is not hidden, or null if every panel is hidden. A
        // second visible panel fails the assert.
        String shown = null;
        for (String tag : PANELS) {
            if (!panel(tag).isHidden()) {
                assertNull("one panel at a time", shown);
                shown = tag;
            }
        }
        return shown;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Panels may not have been laid out, so the list is measured and laid out at 320 by 100 by
     * hand. That binds the row at position before it is looked up. The click goes to the child
     * that holds the listener, and the settle runs the work it posts.
     */
    private static void clickItem(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 100);
        clickable(rv.findViewHolderForAdapterPosition(position).itemView).performClick();
        settle();
    }

    /** The view of an item that takes its clicks. */
    private static View clickable(View view) {
        // A view with listeners, or one that is not a group, takes the click itself.
        if (view.hasOnClickListeners() || !(view instanceof android.view.ViewGroup)) return view;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        // Searches children depth-first and takes the first result that has a listener; if none
        // has one, the row view itself is returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = clickable(group.getChildAt(i));
            if (child.hasOnClickListeners()) return child;
        }
        return view;
    }

    /**
     * xy holds x, y pairs, one per pointer, and pointer i gets id i. The event is built with down
     * time equal to event time, no meta or button state, precision 1 and no edge flags. It returns
     * whether the view handled the event.
     */
    private boolean touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return pip.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A down and up at the sticker's centre, which selects the sticker.
     */
    private void tap(Sticker sticker) {
        float[] c = sticker.getCenter();
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        settle();
    }

    /** Where a slider stands (the slider has no getter). */
    private static int progress(View slider) {
        // Reads the slider's private progress field by reflection.
        return org.robolectric.util.ReflectionHelpers.getField(slider, "progress");
    }

    private RectF maskRect() {
        // The mask bitmap's bounds mapped through the mask matrix into view coordinates, so its
        // centre is a point on the shown frame.
        RectF mask = new RectF(0, 0, pip.getBitmapMaskShape().getWidth(), pip.getBitmapMaskShape().getHeight());
        pip.getMatrixMaskShape().mapRect(mask);
        return mask;
    }

    /**
     * Reads one of the nine matrix entries by its Matrix index constant.
     */
    private static float value(Matrix m, int index) {
        float[] v = new float[9];
        m.getValues(v);
        return v[index];
    }

    @Test
    public void choosesAFrameThenMovesPinchesAndRotatesThePhoto() {
        assertEquals("PipMenuFragment", shownPanel());
        click(R.id.btn_piplayout);
        assertEquals("IconListFragment", shownPanel());
        // Item 15 of the frame list must set the heart mask; the test checks this by the mask
        // bitmap's size.
        clickItem(panel("IconListFragment").getView().findViewById(R.id.recyclerview), 15);
        Bitmap heart = BitmapFactory.decodeResource(activity.getResources(), R.drawable.heart_mask);
        assertEquals(heart.getWidth(), pip.getBitmapMaskShape().getWidth());
        assertEquals(heart.getHeight(), pip.getBitmapMaskShape().getHeight());

        RectF mask = maskRect();
        float x = mask.centerX(), y = mask.centerY();
        Matrix before = new Matrix(pip.getMatrixImage());
        assertTrue(touch(MotionEvent.ACTION_DOWN, x, y));
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(MotionEvent.ACTION_UP, x + 10, y + 5);
        // A one-finger drag of (10, 5) moves the image translation by exactly the same amount.
        assertEquals(value(before, Matrix.MTRANS_X) + 10, value(pip.getMatrixImage(), Matrix.MTRANS_X), 0.01f);
        assertEquals(value(before, Matrix.MTRANS_Y) + 5, value(pip.getMatrixImage(), Matrix.MTRANS_Y), 0.01f);

        // two fingers apart and turned: bigger and rotated
        float scale = value(pip.getMatrixImage(), Matrix.MSCALE_X);
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        // The second pointer's index 1 is packed into the action. The fingers start 40 apart on a
        // level line.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        // The fingers move to (-30, -30) and (30, 30) from the centre: 84.85 apart on a 45 degree
        // line. The expected zoom is scale × 84.85 / 40, about 2.12 times the scale.
        touch(MotionEvent.ACTION_MOVE, x - 30, y - 30, x + 30, y + 30);
        touch(MotionEvent.ACTION_UP, x - 30, y - 30);
        Matrix m = pip.getMatrixImage();
        // Under rotation the scale is the length of the column (MSCALE_X, MSKEW_Y), and the angle
        // is its atan2.
        float zoom = (float) Math.hypot(value(m, Matrix.MSCALE_X), value(m, Matrix.MSKEW_Y));
        assertEquals(scale * Math.hypot(60, 60) / 40, zoom, 0.01f);
        assertEquals(45, Math.toDegrees(Math.atan2(value(m, Matrix.MSKEW_Y), value(m, Matrix.MSCALE_X))), 0.5);
        assertEquals("PipMenuFragment", shownPanelAfterBack());
    }

    private String shownPanelAfterBack() {
        activity.onBackPressed();
        settle();
        return shownPanel();
    }

    /**
     * The request code goes into the file name, so the foreground and background picks write
     * separate files.
     */
    private void pickPhoto(int request, int color) throws Exception {
        pickFile(request, writePhoto(activity.getCacheDir(), "picked" + request + ".png", 200, 300, color));
    }

    private void pickFile(int request, String path) {
        // The replace action must have started GalleryActivity for a result, asking for one photo
        // with the given request code extra. The answer is a RESULT_OK list holding one PhotoModel
        // with the path.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(request, gallery.getIntExtra("EXTRA_PHOTO_OPTION_REQUESTED", 0));
        assertEquals(1, gallery.getIntExtra("EXTRA_NUM_OF_PHOTOS", 0));
        PhotoModel picked = new PhotoModel();
        picked.imgPath = path;
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(picked);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", photos));
        settle();
    }

    private void chooseInOptionsDialog(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks the dialog's list item by position; the dialog must be showing before and
        // dismissed after.
        dialog.getListView().performItemClick(null, item, item);
        settle();
        assertFalse(dialog.isShowing());
    }

    private int centerOf(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void replacesTheForegroundAndTheBackgroundWithAPickedPhoto() throws Exception {
        click(R.id.btn_pip_replace);
        chooseInOptionsDialog(0);
        pickPhoto(33, Color.GREEN);
        assertEquals(Color.GREEN, centerOf(pip.getBitmapImage()));
        // The new foreground keeps the picked photo's 2:3 shape.
        assertEquals(200f / 300, 1f * pip.getBitmapImage().getWidth() / pip.getBitmapImage().getHeight(), 0.01f);

        click(R.id.btn_pip_replace);
        chooseInOptionsDialog(1);
        pickPhoto(34, Color.BLUE);
        // Option 1 replaces the background layer, and the foreground stays green. A solid colour
        // keeps its centre after blurring.
        assertEquals(Color.BLUE, centerOf(pip.getBitmapBackgroundBlured()));
        assertEquals(Color.GREEN, centerOf(pip.getBitmapImage()));

        // a cancelled pick (the gallery closes without a result) changes nothing
        click(R.id.btn_pip_replace);
        chooseInOptionsDialog(0);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel carries no data intent.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals(Color.GREEN, centerOf(pip.getBitmapImage()));

        // a picked file that is no picture leaves that layer empty and the screen open
        File broken = new File(activity.getCacheDir(), "broken.png");
        java.nio.file.Files.write(broken.toPath(), "no picture".getBytes());
        click(R.id.btn_pip_replace);
        chooseInOptionsDialog(1);
        pickFile(34, broken.getPath());
        // A file that does not decode leaves that layer null, first for the background and then
        // for the foreground.
        assertNull(pip.getBitmapBackgroundBlured());
        click(R.id.btn_pip_replace);
        chooseInOptionsDialog(0);
        pickFile(33, broken.getPath());
        assertNull(pip.getBitmapImage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filtersTheForegroundAndClosesTheFilterForTheBackground() throws Exception {
        int before = centerOf(pip.getBitmapImage());
        click(R.id.btn_pip_filter);
        chooseInOptionsDialog(0);
        Fragment filter = panel("FilterFragment");
        assertNotNull(filter);
        // The filter screen is added into the editor's photo layout rather than as one of the
        // option panels.
        assertSame(activity.findViewById(R.id.layout_editor_photo_PIP), filter.getView().getParent());
        View filterView = filter.getView();
        clickItem(filterView.findViewById(R.id.filter_list), 0);
        // Gives the filter preview 200 ms of real time after choosing a filter, then runs what it
        // posted, before Apply is pressed.
        Thread.sleep(200);
        settle();
        filterView.findViewById(R.id.filter_apply).performClick();
        waitFor(() -> panel("FilterFragment") == null);
        assertNotEquals(before, centerOf(pip.getBitmapImage()));
        // the photo now holds the picture the filter screen showed
        assertTrue(((com.soltara.filter.border.IgnoreRecycleImageView) filterView.findViewById(R.id.filter_preview))
                .bitmap.sameAs(pip.getBitmapImage()));
        // The filtered foreground comes back at 240 by 320, the original 300 by 400 photo's 3:4
        // shape.
        assertEquals(240, pip.getBitmapImage().getWidth());
        assertEquals(320, pip.getBitmapImage().getHeight());

        int background = centerOf(pip.getBitmapBackgroundBlured());
        click(R.id.btn_pip_filter);
        chooseInOptionsDialog(1);
        assertNotNull(panel("FilterFragment"));
        // For the background, Back closes the filter, and the background keeps its earlier centre
        // pixel.
        activity.onBackPressed();
        settle();
        assertNull(panel("FilterFragment"));
        assertEquals(background, centerOf(pip.getBitmapBackgroundBlured()));
        assertEquals("back closed only the filter", "PipMenuFragment", shownPanel());
    }

    private View toolList() {
        return panel("ToolListFragment").getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void addsAnImageStickerAndEditsItWithTheTools() {
        click(R.id.btn_pip_sticker);
        assertEquals("StickerFragment", shownPanel());
        View stickers = panel("StickerFragment").getView();
        // Item 2 of the main list picks a sticker group and item 3 of the sub list a sticker. The
        // test expects the asset stickers/2/3.png at 128 pixels wide.
        clickItem(stickers.findViewById(R.id.rv_main), 2);
        clickItem(stickers.findViewById(R.id.rv_sub), 3);
        assertEquals(1, pip.getStickerViewList().size());
        ImageSticker sticker = (ImageSticker) pip.getCurrentSticker();
        Bitmap asset = sticker.getBitmap();
        assertEquals(128, asset.getWidth());
        assertEquals(centerOf(asset), centerOf(com.me.hoavt.photo.pip.layout.AssetUtils.loadBitmap(activity, "stickers/2/3.png")));

        // touching the sticker opens its tools
        tap(sticker);
        assertEquals("ToolListFragment", shownPanel());
        clickItem(toolList(), 0);
        assertEquals("OpacityFragment", shownPanel());
        DiscreteSeekBar slider = panel("OpacityFragment").getView().findViewById(R.id.seekbar);
        // The sticker's opacity follows the slider directly.
        slider.setProgress(100);
        assertEquals(100, sticker.getOpacity());
        assertEquals("ToolListFragment", shownPanelAfterBack());
        // back on the opacity panel shows the sticker's value
        sticker.setOpacity(60);
        clickItem(toolList(), 0);
        assertEquals(60, progress(slider));
        shownPanelAfterBack();

        float[] center = sticker.getCenter();
        // Tool 1 rotates the sticker by 5 degrees, and tool 2 flips it.
        clickItem(toolList(), 1);
        assertEquals(5, Math.toDegrees(Math.atan2(value(sticker.getMatrix(), Matrix.MSKEW_Y),
                value(sticker.getMatrix(), Matrix.MSCALE_X))), 0.01);
        clickItem(toolList(), 2);
        assertTrue(sticker.isFlipped());
        // Tools 3 and 6 together move the centre 10 right and 10 up; tools 4 and 5 then undo that
        // move.
        clickItem(toolList(), 3);
        clickItem(toolList(), 6);
        assertEquals(center[0] + 10, sticker.getCenter()[0], 0.01f);
        assertEquals(center[1] - 10, sticker.getCenter()[1], 0.01f);
        clickItem(toolList(), 4);
        clickItem(toolList(), 5);
        assertEquals(center[0], sticker.getCenter()[0], 0.01f);
        assertEquals(center[1], sticker.getCenter()[1], 0.01f);
        // mapRadius(100) measures the sticker's scale. Tool 7 grows it by 1.1 and tool 8 brings it
        // back.
        float width = sticker.getMatrix().mapRadius(100);
        clickItem(toolList(), 7);
        assertEquals(width * 1.1f, sticker.getMatrix().mapRadius(100), 0.01f);
        clickItem(toolList(), 8);
        assertEquals(width, sticker.getMatrix().mapRadius(100), 0.01f);

        // the delete handle removes it and the main menu comes back
        float[] corner = {0, 0};
        sticker.getMatrix().mapPoints(corner);
        touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(MotionEvent.ACTION_UP, corner[0], corner[1]);
        settle();
        assertTrue(pip.getStickerViewList().isEmpty());
        assertEquals("PipMenuFragment", shownPanel());

        // leaving the screen from a panel releases it without fragment changes after the state is saved
        click(R.id.btn_pip_sticker);
        // The sticker panel is left open while the screen goes away; afterwards the foreground
        // bitmap must be recycled.
        controller.pause().stop().destroy();
        assertTrue(pip.getBitmapImage().isRecycled());
    }

    private TextSticker addText(String text) {
        // Adding a text starts TextInputActivity for a result with status 18. The answer returns
        // the text with the same status, after which the text editor panel shows and the new
        // sticker is current.
        click(R.id.btn_pip_text);
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals(18, input.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 0));
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_TEXT_INPUTED", text).putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 18));
        settle();
        assertEquals("TextEditorFragment", shownPanel());
        return (TextSticker) pip.getCurrentSticker();
    }

    private void editText(TextSticker sticker, String expected, String text) {
        // Tapping a text sticker starts the input screen again with status 19 and the sticker's
        // current text. The answer carries the new text under the same status.
        tap(sticker);
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(19, input.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 0));
        assertEquals(expected, input.getStringExtra("EXTRA_CURRENT_TEXT_STICKER"));
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_TEXT_INPUTED", text).putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", 19));
        settle();
    }

    @Test
    public void addsStylesAndReEditsAText() throws Exception {
        TextSticker sticker = addText("Hello");
        assertEquals("Hello", sticker.getText());
        clickItem(child(com.dallavan.hoavt.photo.facechanger.editor.more.FontFragment.class)
                .getView().findViewById(R.id.recyclerview), 0);
        // Font item 0 gives the text paint a typeface.
        assertNotNull(sticker.getTextPaint().getTypeface());

        // a pattern fills the letters; the first one clears it
        View patterns = child(com.dallavan.hoavt.photo.facechanger.editor.more.TextBackgroundFragment.class)
                .getView().findViewById(R.id.rv_list_background);
        // Pattern 3 puts a shader on the text paint, and pattern 0 removes it.
        clickItem(patterns, 3);
        assertNotNull(sticker.getTextPaint().getShader());
        clickItem(patterns, 0);
        assertNull(sticker.getTextPaint().getShader());

        // the effect row: its first icon opens the opacity slider, which the sticker follows
        View effects = child(com.dallavan.hoavt.photo.facechanger.editor.more.TextEffectFragment.class)
                .getView().findViewById(R.id.recyclerview);
        float[] center = sticker.getCenter();
        // Effect 3 moves the text 10 up, and effect 2 flips it. Effect 0 opens the opacity slider
        // as a child panel.
        clickItem(effects, 3);
        assertEquals(center[1] - 10, sticker.getCenter()[1], 0.01f);
        clickItem(effects, 2);
        assertTrue(sticker.isFlipped());
        clickItem(effects, 0);
        DiscreteSeekBar opacity = child(com.dallavan.hoavt.photo.facechanger.editor.more.OpacityFragment.class)
                .getView().findViewById(R.id.seekbar);
        opacity.setProgress(90);
        assertEquals(90, sticker.getOpacity());
        assertEquals("TextEditorFragment", shownPanelAfterBack());

        editText(sticker, "Hello", "Bye");
        assertEquals("Bye", sticker.getText());
        // An empty text removes the sticker and returns to the main menu.
        editText(sticker, "Bye", "");
        assertTrue(pip.getStickerViewList().isEmpty());
        assertEquals("PipMenuFragment", shownPanel());
    }

    @Test
    public void textSizePaddingAndAlignmentReachTheTextSticker() {
        TextSticker sticker = addText("Hello");
        View adjust = child(com.dallavan.hoavt.photo.facechanger.editor.more.TextAdjustFragment.class).getView();
        ((DiscreteSeekBar) adjust.findViewById(R.id.sb_size_text)).setProgress(40);
        assertEquals(40, sticker.getSizeProgress());
        // A size progress of 40 becomes a text size of 40 scaled-density units, so the size
        // follows the user's font scale.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, sticker.getTextPaint().getTextSize(), 0.01f);
        ((DiscreteSeekBar) adjust.findViewById(R.id.sb_padding_text)).setProgress(12);
        assertEquals(12, sticker.getPaddingProgress());
        adjust.findViewById(R.id.ic_left_alignment).performClick();
        // The left, right and center buttons set the alignment values 17, 19 and 18.
        assertEquals(17, sticker.getTextAlign());
        adjust.findViewById(R.id.ic_right_alignment).performClick();
        assertEquals(19, sticker.getTextAlign());
        adjust.findViewById(R.id.ic_center_alignment).performClick();
        assertEquals(18, sticker.getTextAlign());

        // a second text takes the panel; going back to the first shows its own values
        TextSticker second = addText("Two");
        // A new text starts at size progress 30, whatever the first text was given.
        assertEquals(30, second.getSizeProgress());
        second.moveDown();
        // Moving the second text 80 pixels down clears it off the first text's centre, so the tap
        // selects the first. The panel must then reload 40 and 12 from it.
        second.getMatrix().postTranslate(0, 80);
        tap(sticker);
        settle();
        assertEquals(40, progress(adjust.findViewById(R.id.sb_size_text)));
        assertEquals(12, progress(adjust.findViewById(R.id.sb_padding_text)));
    }

    @Test
    public void rotatingTheScreenLeavesEachTextEditorOneShownPanel() {
        // Every text editor fragment present after recreation must show exactly one child panel in
        // its container, and at least one must exist.
        controller.recreate();
        activity = controller.get();
        settle();
        int editors = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.dallavan.hoavt.photo.facechanger.fragment.TextEditorFragment)) continue;
            editors++;
            android.view.ViewGroup container = f.getView().findViewById(R.id.layout_text_editor_container);
            int shown = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
            }
            assertEquals("the font panel alone", 1, shown);
        }
        assertTrue(editors > 0);
    }

    @Test
    public void savesAndOpensThePreview() throws Exception {
        Bitmap green = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ImageSticker sticker = new ImageSticker(pip);
        sticker.setBitmap(green);
        // A green 30 by 30 sticker is added straight to the view before saving.
        pip.addSticker(sticker);
        click(R.id.btn_save);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("EXTRA_FINAL_IMAGE_PATH"));
        // The saved picture is square, one screen width on a side. The sticker's view-coordinate
        // centre is read directly from the saved picture, so the view and the picture must share
        // one scale.
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        float[] center = sticker.getCenter();
        int pixel = saved.getPixel((int) center[0], (int) center[1]);
        assertTrue("the sticker is in the picture", Color.green(pixel) > 200 && Color.red(pixel) < 60);
        // A successful save shows a toast that starts with the success string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.save_photo_success)));

        // with under 2 MB free a dialog tells so and nothing is saved
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
        click(R.id.btn_save);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backStepsFromEachPanelToTheMenuAndThenCloses() {
        // Back from each panel, including tool panels opened from a sticker, returns to the main
        // menu, one level at a time.
        click(R.id.btn_piplayout);
        assertEquals("PipMenuFragment", shownPanelAfterBack());
        click(R.id.btn_pip_sticker);
        assertEquals("PipMenuFragment", shownPanelAfterBack());
        TextSticker text = addText("Hi");
        assertEquals("PipMenuFragment", shownPanelAfterBack());
        tap(text);
        assertEquals("TextEditorFragment", shownPanel());
        clickItem(child(com.dallavan.hoavt.photo.facechanger.editor.more.TextEffectFragment.class)
                .getView().findViewById(R.id.recyclerview), 0);
        assertEquals("TextEditorFragment", shownPanelAfterBack());
        assertEquals("PipMenuFragment", shownPanelAfterBack());
        ImageSticker image = new ImageSticker(pip);
        image.setBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        pip.addSticker(image);
        tap(image);
        assertEquals("ToolListFragment", shownPanel());
        clickItem(toolList(), 0);
        assertEquals("ToolListFragment", shownPanelAfterBack());
        assertEquals("PipMenuFragment", shownPanelAfterBack());
        // the back button and a tap beside the photo do the same
        click(R.id.btn_pip_sticker);
        // A click on the photo layout beside the picture closes the open panel, like Back.
        click(R.id.layout_editor_photo_PIP);
        assertEquals("PipMenuFragment", shownPanel());
        click(R.id.btn_piplayout);
        click(R.id.btn_back);
        assertEquals("PipMenuFragment", shownPanel());
        // btn_back on the main menu finishes the screen.
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
    }
}
