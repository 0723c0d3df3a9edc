/*
 * Tests for PhotoCollageActivity that work through its real UI: they click buttons, tap panel
 * lists and dispatch touch events on the collage view. They then check the result as cell bitmaps
 * and matrices, sticker state, fragment visibility or drawn pixels. Native graphics mode makes the
 * PNG files, decoding and Canvas drawing produce real pixels. launch sets the shared controller,
 * activity and collage fields, so every helper below needs a launch first, and re-created
 * activities must be stored back into them. Most steps end by idling the main looper, so work the
 * activity posted has run before the next assertion.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.activities.MainActivity;
import com.dallavan.hoavt.photo.facechanger.activities.PhotoPreviewActivity;
import com.dallavan.hoavt.photo.facechanger.editor.more.BackgroundColorFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.BackgroundFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.FrameFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.OpacityFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.OptionFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.RatioFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.StickerFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TemplatePickerFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextAdjustFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextBackgroundFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextEffectFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.TextureFragment;
import com.dallavan.hoavt.photo.facechanger.editor.more.ToolMenuFragment;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;
import com.dallavan.hoavt.photo.facechanger.save.TemplateLoadTask;
import com.google.android.material.tabs.TabLayout;
import com.me.hoavt.photo.collageview.CollageView;
import com.me.hoavt.photo.collageview.sticker.bitmap.BitmapSticker;
import com.me.hoavt.photo.collageview.sticker.text.TextSticker;
import com.me.hoavt.photo.collageview.views.list.PhotoViewList;
import com.soltara.filter.FilterFragment;
import com.soltara.filter.border.IgnoreRecycleImageView;
import com.tool.photoblender.facechanger.R;

import color.picker.ColorAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The collage screen's jobs, each through the activity as the launcher starts it: a template
 * type (258 shape, 259 square, 260 circle, 261 magazine), a position in that type's list (one
 * template per photo count, so position p has p + 1 cells) and 17 (collage) or 18 (frame).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageActivityTest {
    /**
     * Three distinct solid colours, so a cell's centre pixel tells which picked photo it holds.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * The rule gives each test a fresh folder for the photo files and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by launch and reassigned after a recreate; the helpers read these rather than taking the
     * activity as a parameter.
     */
    private ActivityController<PhotoCollageActivity> controller;
    private PhotoCollageActivity activity;
    private CollageView collage;

    /**
     * Polls for up to 20 seconds. Each round first idles the main looper so posted work runs, then
     * checks the condition, then sleeps 20 ms so background loaders can progress. It throws
     * AssertionError on timeout rather than returning false.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    private void launch(int tab, int position, int type) {
        Intent intent = new Intent()
                .putExtra("EXTRA_TAB_INDEX_PHOTOLAYOUT_PICKED", tab)
                .putExtra("EXTRA_POSITION_PHOTOLAYOUT_PICKED", position)
                .putExtra("EXTRA_PHOTO_COLLAGE_TYPE", type);
        controller = Robolectric.buildActivity(PhotoCollageActivity.class, intent).setup();
        activity = controller.get();
        collage = activity.findViewById(R.id.collageview);
        // launch returns only once the template's cells exist and the sticker panel's main list
        // has an adapter, so a test can touch either straight away.
        waitFor(() -> collage.getPhotoViewList().size() > 0 && stickerList(R.id.rv_main) != null
                && stickerList(R.id.rv_main).getAdapter() != null);
    }

    private RecyclerView stickerList(int id) {
        Fragment panel = panel(StickerFragment.class);
        // Returns null while the panel is absent or has no view yet, which keeps waitFor polling
        // instead of throwing.
        return panel == null || panel.getView() == null ? null : panel.getView().findViewById(id);
    }

    private <T extends Fragment> T panel(Class<T> type) {
        // Only the activity's own fragments are searched, not child fragments; that is why the
        // colour picker is reached through getChildFragmentManager below.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private boolean shown(Class<? extends Fragment> type) {
        Fragment panel = panel(type);
        // A panel that has been added but is hidden counts as not shown.
        return panel != null && panel.isVisible();
    }

    private String photoFile(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the decoded photo's pixels are
            // exactly the given colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private RectF bounds(int cell) {
        RectF bounds = new RectF();
        // These bounds are the cell path's box in collage coordinates; taps and drags aim at its
        // centre.
        collage.getPhotoViewList().get(cell).getPath().computeBounds(bounds, true);
        return bounds;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the looper is idled
        // afterwards, so a gallery or panel the touch opens is already there for the next step.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        collage.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tapCell(int cell) {
        tap(bounds(cell).centerX(), bounds(cell).centerY());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks item position of a panel's list, on the view that takes the click. */
    private void clickItem(RecyclerView list, int position, int childId) {
        // The list is measured and laid out by hand at 2000 by 200, because an off-screen list has
        // no view holders and findViewHolderForAdapterPosition would return null. A childId of 0
        // clicks the item view itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Fragment panel, int id) {
        return panel.getView().findViewById(id);
    }

    /** Taps the first cell, answers the gallery with these photo files and waits for them to load or fail. */
    private ArrayList<PhotoModel> pickPhotos(String... paths) {
        tapCell(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        // The collage expects this request code back with the gallery's answer.
        assertEquals(119, request.requestCode);
        // The list the activity sent is copied, so its slot count is kept; the first paths.length
        // slots get fresh models holding only a path, and the rest keep what the activity sent.
        ArrayList<PhotoModel> photos = new ArrayList<>(request.intent.<PhotoModel>getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST"));
        for (int i = 0; i < paths.length; i++) {
            PhotoModel photo = new PhotoModel();
            photo.imgPath = paths[i];
            photos.set(i, photo);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_CHANGED_PHOTOS", photos));
        waitFor(() -> {
            for (int i = 0; i < paths.length; i++) {
                // A cell is done once it has a bitmap or is marked as an error; cells past
                // paths.length are not waited on.
                if (collage.getPhotoViewList().get(i).getBitmap() == null && !collage.getPhotoViewList().get(i).isError()) {
                    return false;
                }
            }
            return true;
        });
        return photos;
    }

    /** Answers the text input the collage asked for with this text and edit status. */
    private void answerTextInput(ShadowActivity.IntentForResult request, String text, int status) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_TEXT_INPUTED", text).putExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the cell's own bitmap, not the drawn collage, so panning or zooming the cell does not
     * change the result; a 90 by 60 photo is read at pixel (45, 30).
     */
    private int centreColor(int cell) {
        Bitmap bitmap = collage.getPhotoViewList().get(cell).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsTheTemplateFillsReplacesAndSwapsPhotos() throws Exception {
        // Square type at position 2, so three cells in collage mode.
        launch(259, 2, 17);
        PhotoViewList cells = collage.getPhotoViewList();
        assertEquals(3, cells.size());
        assertEquals(activity.getString(R.string.photo_collage),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        pickPhotos(photoFile(COLORS[0]), photoFile(COLORS[1]), photoFile(COLORS[2]));
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], centreColor(i));
        }

        // a tap on a filled cell opens the photo tools; "replace" goes to the gallery for that cell
        tapCell(1);
        assertTrue(shown(ToolMenuFragment.class));
        clickItem(list(panel(ToolMenuFragment.class), R.id.recyclerview), 1, 0);
        Intent replace = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The replace request carries the tapped cell's index, 1, as the current index, so the
        // gallery answer goes to that cell.
        assertEquals(1, replace.getIntExtra("EXTRA_CURRENT_INDEX_SELECTED", -1));

        // dragging cell 0 onto cell 2 swaps their photos
        RectF from = bounds(0);
        RectF to = bounds(2);
        touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        // The drag passes through the midpoint before reaching cell 2's centre, so the collage
        // sees movement and not just a down and an up in different cells.
        touch(MotionEvent.ACTION_MOVE, (from.centerX() + to.centerX()) / 2, (from.centerY() + to.centerY()) / 2);
        touch(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(MotionEvent.ACTION_UP, to.centerX(), to.centerY());
        // Cells 0 and 2 have exchanged photos, and cell 1 still shows COLORS[1].
        assertEquals(COLORS[2], centreColor(0));
        assertEquals(COLORS[0], centreColor(2));

        // a drag that ends in its own cell pans that cell's photo
        float[] before = new float[9];
        float[] after = new float[9];
        collage.getPhotoViewList().get(1).getMatrix().getValues(before);
        RectF cell = bounds(1);
        touch(MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        touch(MotionEvent.ACTION_MOVE, cell.centerX() + 20, cell.centerY());
        touch(MotionEvent.ACTION_UP, cell.centerX() + 20, cell.centerY());
        collage.getPhotoViewList().get(1).getMatrix().getValues(after);
        // The 20-pixel move adds 20 to the cell matrix's x translation, within half a pixel.
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(COLORS[1], centreColor(1));

        // two fingers moving apart there zoom into that photo
        touch(MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        // The pointer index 1 is packed into the action bits. The second finger goes down 20
        // pixels right of the first and then moves to 40, so the finger spread doubles.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cell, 20);
        pinch(MotionEvent.ACTION_MOVE, cell, 40);
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cell, 40);
        touch(MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        collage.getPhotoViewList().get(1).getMatrix().getValues(before);
        // The before array now holds the matrix after the pinch and after holds it from before; a
        // spread going from 20 to 40 doubles the x scale.
        assertEquals(2 * after[Matrix.MSCALE_X], before[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void aPhotoThatCannotBeOpenedMarksItsCellWithAMessage() throws Exception {
        // Position 0 of the square type gives a single cell.
        launch(259, 0, 17);
        // the path exists, but it cannot be opened as a file
        pickPhotos(folder.newFolder().getPath());
        assertTrue(collage.getPhotoViewList().get(0).isError());
        assertNull(collage.getPhotoViewList().get(0).getBitmap());
        // The toast text is matched exactly.
        assertEquals("Image format not supported...please choose other image...", ShadowToast.getTextOfLatestToast());
    }

    /** A two-finger event: one finger at the centre of the cell, the other dx pixels right of it. */
    private void pinch(int action, RectF cell, float dx) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            points[i].x = cell.centerX() + i * dx;
            points[i].y = cell.centerY();
        }
        long now = SystemClock.uptimeMillis();
        // Both pointers go in one event with meta state, button state, device id, edge flags,
        // source and flags at 0 and x and y precision at 1. Unlike touch, it does not idle the
        // looper, so a pinch sequence is dispatched back to back.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0);
        collage.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void changingTheTemplateKeepsThePhotosInOrder() throws Exception {
        launch(259, 2, 17);
        pickPhotos(photoFile(COLORS[0]), photoFile(COLORS[1]), photoFile(COLORS[2]));
        Bitmap[] before = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            // The bitmap objects are kept, so assertSame can show that a template change reuses
            // them rather than decoding the files again.
            before[i] = collage.getPhotoViewList().get(i).getBitmap();
        }

        click(R.id.btn_photolayout);
        TemplatePickerFragment picker = panel(TemplatePickerFragment.class);
        assertTrue(picker.isVisible());
        // main list: one entry per photo count; the sub list then holds that count's templates
        clickItem(list(picker, R.id.rv_main), 1, R.id.frame_item);
        clickItem(list(picker, R.id.rv_sub), 0, R.id.frame_item);
        assertEquals(2, collage.getPhotoViewList().size());
        assertSame(before[0], collage.getPhotoViewList().get(0).getBitmap());
        assertSame(before[1], collage.getPhotoViewList().get(1).getBitmap());

        // back to four cells: the photo cut off comes back in its place, then an empty cell
        clickItem(list(picker, R.id.rv_main), 3, R.id.frame_item);
        clickItem(list(picker, R.id.rv_sub), 0, R.id.frame_item);
        assertEquals(4, collage.getPhotoViewList().size());
        for (int i = 0; i < 3; i++) {
            // The third photo was not shown in the two-cell template but was kept, and it comes
            // back in cell 2.
            assertSame(before[i], collage.getPhotoViewList().get(i).getBitmap());
        }
        assertNull(collage.getPhotoViewList().get(3).getBitmap());

        // the activity's photo list and the cells still agree: the gallery sees the same order
        tapCell(3);
        ArrayList<PhotoModel> list = shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra("EXTRA_PHOTO_MODEL_LIST");
        assertEquals(4, list.size());
        // Slot 3 is empty and slot 2 still holds the third photo, so the gallery gets the same
        // order the cells show.
        assertNull(list.get(3));
        assertNotNull(list.get(2));
    }

    @Test
    public void addsAndEditsAStickerByItsButtons() {
        // Circle type, one cell, with no photo picked.
        launch(260, 0, 17);
        click(R.id.btn_sticker);
        assertTrue(shown(StickerFragment.class));
        // Main list position 1 picks a sticker group; sub list position 2 adds a sticker from it,
        // and each item's imageview takes the click.
        clickItem(stickerList(R.id.rv_main), 1, R.id.imageview);
        clickItem(stickerList(R.id.rv_sub), 2, R.id.imageview);
        assertEquals(1, collage.getStickerViewList().size());
        BitmapSticker sticker = (BitmapSticker) collage.getCurrentSticker();
        assertNotNull(sticker.getBitmap());

        // a tap on the sticker opens its tools
        float[] centre = sticker.getCenter();
        tap(centre[0], centre[1]);
        assertTrue(shown(OptionFragment.class));
        RecyclerView tools = list(panel(OptionFragment.class), R.id.recyclerview);
        // The starting centre is copied, so the moves are compared against fixed values.
        float[] moved = {centre[0], centre[1]};
        // Tool 5 moves the sticker left, tool 3 moves it up, tool 7 makes it larger and tool 2
        // flips it, as the assertions after each click check.
        clickItem(tools, 5, 0);
        assertTrue(sticker.getCenter()[0] < moved[0]);
        moved = sticker.getCenter();
        clickItem(tools, 3, 0);
        assertTrue(sticker.getCenter()[1] < moved[1]);
        float width = mapped(sticker);
        clickItem(tools, 7, 0);
        assertTrue(mapped(sticker) > width);
        clickItem(tools, 2, 0);
        assertTrue(sticker.isFlipped());

        // the opacity icon opens the slider, which sets the sticker's opacity
        clickItem(tools, 0, 0);
        assertTrue(shown(OpacityFragment.class));
        ((DiscreteSeekBar) panel(OpacityFragment.class).getView().findViewById(R.id.seekbar)).setProgress(100);
        assertEquals(100, sticker.getOpacity());
        // Back from the opacity slider returns to the sticker tools rather than closing them.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(OptionFragment.class));
    }

    private static float mapped(BitmapSticker sticker) {
        // Maps the two ends of the bitmap's top edge through the sticker matrix and returns their
        // horizontal distance; a 100-pixel-wide bitmap at scale 1.5 gives 150.
        float[] points = {0, 0, sticker.getBitmap().getWidth(), 0};
        Matrix matrix = sticker.getMatrix();
        matrix.mapPoints(points);
        return Math.abs(points[2] - points[0]);
    }

    @Test
    public void addsStylesReeditsAndDeletesAText() {
        // Shape type, one cell.
        launch(258, 0, 17);
        click(R.id.btn_text);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextInputActivity.class.getName(), request.intent.getComponent().getClassName());
        // A new text opens the input with status 18; a tap on an existing text later sends 19
        // along with its current text.
        assertEquals(18, request.intent.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", -1));
        answerTextInput(request, "Hello", 18);
        TextSticker text = (TextSticker) collage.getCurrentSticker();
        assertEquals("Hello", text.getText());

        // the size and padding sliders set their own values and keep the other's
        TextAdjustFragment adjust = panel(TextAdjustFragment.class);
        ((DiscreteSeekBar) adjust.getView().findViewById(R.id.sb_size_text)).setProgress(50);
        ((DiscreteSeekBar) adjust.getView().findViewById(R.id.sb_padding_text)).setProgress(20);
        assertEquals(50, text.getTextSize());
        assertEquals(20, text.getPadding());
        // Reopening the text panel must keep the size and padding set above, not reset them from
        // the panel's defaults.
        activity.onTextPanelOpen(0);
        assertEquals(50, text.getTextSize());
        assertEquals(20, text.getPadding());
        adjust.getView().findViewById(R.id.ic_right_alignment).performClick();
        assertEquals(19, text.getTextAlign());

        // the effect row: "left" moves the text left
        float x = text.getCenter()[0];
        clickItem(list(panel(TextEffectFragment.class), R.id.recyclerview), 5, 0);
        assertTrue(text.getCenter()[0] < x);

        // a tap on the focused text opens the input again; an empty answer deletes the text
        float[] centre = text.getCenter();
        tap(centre[0], centre[1]);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(19, request.intent.getIntExtra("EXTRA_STATUS_TEXT_EDIT_INPUT", -1));
        assertEquals("Hello", request.intent.getStringExtra("EXTRA_CURRENT_TEXT_STICKER"));
        answerTextInput(request, "", 19);
        // An empty answer to an edit removes the text, so no stickers remain.
        assertEquals(0, collage.getStickerViewList().size());
    }

    @Test
    public void collageLookRatioAndPhotoTools() throws Exception {
        // Shape type at position 1, two cells.
        launch(258, 1, 17);
        pickPhotos(photoFile(COLORS[0]), photoFile(COLORS[1]));
        click(R.id.btn_more_editor);
        // ratio 3:4 reloads the template's 3:4 variant, whose two cells are stacked, not side by side
        RecyclerView ratios = list(panel(RatioFragment.class), R.id.recyclerview);
        clickItem(ratios, 3, 0);
        RectF top = bounds(0);
        RectF whole = new RectF(top);
        whole.union(bounds(1));
        // The union of both cells is 3 wide by 4 high within 0.02. The top cell spans that whole
        // width within a pixel, and its bottom is no lower than cell 1's top plus a pixel, so the
        // cells are stacked.
        assertEquals(3f / 4f, whole.width() / whole.height(), 0.02f);
        assertEquals(whole.width(), top.width(), 1f);
        assertTrue(top.bottom <= bounds(1).top + 1);
        // The reloaded template keeps the picked photos.
        assertNotNull(collage.getPhotoViewList().get(1).getBitmap());

        // a wider margin shrinks the cells, and the background colour picked shows between them
        ((DiscreteSeekBar) panel(FrameFragment.class).getView().findViewById(R.id.seekbar_margin)).setProgress(100);
        // At margin 100, cell 0 is more than 2 pixels narrower than it was.
        assertTrue(bounds(0).width() < top.width() - 2);
        // The colour strip lives in a child fragment of BackgroundColorFragment, which panel
        // cannot find.
        Fragment picker = panel(BackgroundColorFragment.class).getChildFragmentManager().getFragments().get(0);
        RecyclerView strip = list(picker, R.id.rv_picker);
        int red = activity.getResources().getIntArray(R.array.color_design_picker)[3];
        // The strip starts with padding items, so colour 3 is at the adapter's padding count plus
        // 3; with a padding count of 2 the click goes to position 5.
        clickItem(strip, ((ColorAdapter) strip.getAdapter()).getPaddingCount() + 3, 0);
        Bitmap screen = snapshot();
        // The pixel sits at the collage's horizontal centre, halfway between cell 0's bottom and
        // cell 1's top, so it lies in the margin gap that shows the background.
        assertEquals(red, screen.getPixel((int) whole.centerX(), (int) ((bounds(0).bottom + bounds(1).top) / 2)));

        // photo tools: zoom in, rotate, then delete empties the cell
        tapCell(0);
        RecyclerView tools = list(panel(ToolMenuFragment.class), R.id.recyclerview);
        Matrix start = new Matrix(collage.getPhotoViewList().get(0).getMatrix());
        // Tool 9 changes the cell matrix, and tool 2 then clears cell 0's photo while cell 1 keeps
        // its own.
        clickItem(tools, 9, 0);
        assertNotEquals(start, collage.getPhotoViewList().get(0).getMatrix());
        clickItem(tools, 2, 0);
        assertNull(collage.getPhotoViewList().get(0).getBitmap());
        assertNotNull(collage.getPhotoViewList().get(1).getBitmap());

        // "effect" opens the filter over the collage; back closes it
        tapCell(1);
        clickItem(list(panel(ToolMenuFragment.class), R.id.recyclerview), 0, 0);
        assertNotNull(panel(FilterFragment.class));
        // The filter replaces the collage on screen, and back brings the collage back without
        // closing the activity.
        assertEquals(View.GONE, collage.getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, collage.getVisibility());

        // a filter applied there replaces the cell's photo with the filtered one
        Bitmap original = collage.getPhotoViewList().get(1).getBitmap();
        tapCell(1);
        clickItem(list(panel(ToolMenuFragment.class), R.id.recyclerview), 0, 0);
        View filter = panel(FilterFragment.class).getView();
        RecyclerView filters = filter.findViewById(R.id.filter_list);
        waitFor(() -> filters.findViewHolderForAdapterPosition(0) != null);
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The preview shows a new bitmap once the filter has run in the background; apply then
        // writes it into cell 1, whose centre is no longer the exact photo colour.
        waitFor(() -> ((IgnoreRecycleImageView) filter.findViewById(R.id.filter_preview)).bitmap != original);
        filter.findViewById(R.id.filter_apply).performClick();
        waitFor(() -> collage.getPhotoViewList().get(1).getBitmap() != original);
        assertNotEquals(COLORS[1], centreColor(1));
        assertEquals(View.VISIBLE, collage.getVisibility());
    }

    /** The collage as drawn with no cell selected, as the selection outline covers the cell's border. */
    private Bitmap snapshot() {
        // The selected cell is cleared only for the draw and then restored, so taking a snapshot
        // leaves the test's selection as it was.
        int selected = collage.getPhotoViewList().getCurrentIndex();
        collage.getPhotoViewList().setCurrentIndex(-1);
        Bitmap screen = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(screen));
        collage.getPhotoViewList().setCurrentIndex(selected);
        return screen;
    }

    /** The second pattern of a panel's list shows as a thumbnail, and a tap on it changes the collage. */
    private void tapSecondPattern(Class<? extends Fragment> type, int childId) {
        RecyclerView patterns = list(panel(type), R.id.rv_list_background);
        Bitmap before = snapshot();
        clickItem(patterns, 1, childId);
        ImageView thumbnail = patterns.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_background_editor);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.icon_size_standard), thumbnail.getWidth());
        waitFor(() -> thumbnail.getDrawable() != null);
        assertFalse(before.sameAs(snapshot()));
    }

    @Test
    public void patternListsShowThumbnailsThatApplyTheirPattern() throws Exception {
        // Square type at position 1, two cells.
        launch(259, 1, 17);
        pickPhotos(photoFile(COLORS[0]), photoFile(COLORS[1]));
        // the cell border, from the photo tools' border item
        tapCell(0);
        // Tool 3 in the photo tools opens the border patterns, which BackgroundFragment lists.
        clickItem(list(panel(ToolMenuFragment.class), R.id.recyclerview), 3, 0);
        tapSecondPattern(BackgroundFragment.class, R.id.iv_background_editor);

        // More: the border tab, then the background tab, which shows in the margin
        click(R.id.btn_more_editor);
        ((DiscreteSeekBar) panel(FrameFragment.class).getView().findViewById(R.id.seekbar_margin)).setProgress(100);
        tapSecondPattern(TextureFragment.class, 0);
        ((TabLayout) activity.findViewById(R.id.tablayout_more_editor)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tapSecondPattern(BackgroundColorFragment.class, R.id.iv_background_editor);

        // the text's background tab
        click(R.id.btn_text);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The text background tab exists only after a text has been added, so one is added through
        // the input answer first.
        answerTextInput(request, "Hello", 18);
        ((TabLayout) activity.findViewById(R.id.tablayout_text_editor)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tapSecondPattern(TextBackgroundFragment.class, R.id.iv_background_editor);
    }

    @Test
    public void frameModeHidesTheCollageLook() {
        // Magazine type in frame mode: the look button is gone and one cell is built.
        launch(261, 0, 18);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more_editor).getVisibility());
        assertEquals(1, collage.getPhotoViewList().size());
    }

    @Test
    public void everyTemplateHasOneCellPerPathForEachPhotoCount() {
        Context context = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        final Map<String, List<TemplateModel>>[] byType = new Map[1];
        new TemplateLoadTask(context)
                .setCallback((templatesByKey, templatesByType) -> byType[0] = templatesByType).execute();
        waitFor(() -> byType[0] != null);
        for (String type : new String[]{"4097", "4113", "4369", "8466"}) {
            // Each of the four type keys has 6 templates, and template i has i + 1 cells, checked
            // both by its size and by building it.
            assertEquals(6, byType[0].get(type).size());
            for (int i = 0; i < 6; i++) {
                TemplateModel model = byType[0].get(type).get(i);
                assertEquals(i + 1, model.getTemplateSize());
                // Each template is built in a fresh CollageView at 300 by 400, apart from any
                // activity, so the cell count comes from the template alone.
                CollageView view = new CollageView(context, null);
                view.setScreenSize(300, 400);
                view.setLayoutStyle(model.getItem());
                view.buildLayout();
                assertEquals(model.getTemplateSize(), view.getPhotoViewList().size());
            }
        }
    }

    @Test
    public void savesTheCollageAndOpensThePreview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage with 1000 free and available blocks lets the save step find
        // room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        launch(259, 1, 17);
        pickPhotos(photoFile(COLORS[0]), photoFile(COLORS[1]));
        // The gallery request is cleared, so the next started activity can only be the preview.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.btn_save);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("EXTRA_FINAL_IMAGE_PATH"));
        // the screen's width and height, fitted at the square template's ratio
        int size = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(size, saved.getWidth());
        assertEquals(size, saved.getHeight());
        // Samples the middle of the left and right halves; the loose thresholds allow for edge
        // blending while still telling red cell 0 from green cell 1.
        int left = saved.getPixel(size / 4, size / 2);
        int right = saved.getPixel(3 * size / 4, size / 2);
        assertTrue(Color.red(left) > 200 && Color.green(left) < 60);
        assertTrue(Color.green(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void rotatingTheScreenRebuildsTheCollage() {
        launch(259, 1, 17);
        // the restored panels that were never opened have no child panels to hide or show
        controller.recreate();
        activity = controller.get();
        collage = activity.findViewById(R.id.collageview);
        waitFor(() -> collage.getPhotoViewList().size() == 2);
    }

    @Test
    public void backStepsThroughThePanelsThenCloses() {
        launch(259, 0, 17);
        click(R.id.btn_photolayout);
        assertTrue(shown(TemplatePickerFragment.class));
        click(R.id.btn_back);
        assertFalse(shown(TemplatePickerFragment.class));
        assertFalse(activity.isFinishing());
        // The first back closes the template picker and the activity stays; the second back
        // finishes it.
        click(R.id.btn_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherFrameButtonShowsTheTemplateGridsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_frame).performClick();
        // The grids are added after the click, so the wait covers both the container appearing and
        // it getting children.
        waitFor(() -> main.findViewById(R.id.grid_tab_2) != null
                && ((ViewGroup) main.findViewById(R.id.grid_tab_2)).getChildCount() > 0);
        // The grid's first child is the template list; clicking position 2 starts the collage with
        // the square type, position 2 and frame mode 18.
        clickItem((RecyclerView) ((ViewGroup) main.findViewById(R.id.grid_tab_2)).getChildAt(0), 2, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoCollageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(259, started.getIntExtra("EXTRA_TAB_INDEX_PHOTOLAYOUT_PICKED", -1));
        assertEquals(2, started.getIntExtra("EXTRA_POSITION_PHOTOLAYOUT_PICKED", -1));
        assertEquals(18, started.getIntExtra("EXTRA_PHOTO_COLLAGE_TYPE", -1));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the grids removes them from the launcher.
        assertNull(main.findViewById(R.id.layout_frame_grids));
    }
}
