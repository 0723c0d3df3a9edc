/*
 * Robolectric tests that drive GalleryActivity against a fake media store set up before each test,
 * with two real JPEG files and three rows, one of which points at a file that does not exist. One
 * test opens a folder from the drawer, picks a photo and checks that the result keeps every slot.
 * One re-creates the screen while the first load is held back, then checks that a folder still
 * lists its photo once. Two more cover cancelling and a PhotoModel parcel round trip.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import static org.junit.Assert.assertEquals;
import static com.dallavan.hoavt.photo.facechanger.activities.FakeMediaStore.waitFor;
import static com.dallavan.hoavt.photo.facechanger.activities.FakeMediaStore.writeJpeg;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.activities.FakeMediaStore;
import com.dallavan.hoavt.photo.facechanger.dialog.PhotoRepository;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.tool.photoblender.facechanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Column order must match the Object arrays in rows: file path, folder name, date added, then
     * orientation as a string.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.ORIENTATION};
    private String beach, party;

    @Before
    public void giveMediaStorePhotos() throws Exception {
        // Real files are written, so the activity can check that the first two rows point at files
        // that exist.
        beach = writeJpeg("beach.jpg");
        party = writeJpeg("party.jpg");
        // Every test starts with this cursor; a test that needs a different one installs its own
        // after this.
        FakeMediaStore.install(rows(new MatrixCursor(COLUMNS)));
    }

    /** Adds the media store's rows: one photo in "Holiday", one in "Camera" and a missing file. */
    private MatrixCursor rows(MatrixCursor cursor) {
        cursor.addRow(new Object[]{beach, "Holiday", 2000, "0"});
        cursor.addRow(new Object[]{party, "Camera", 1000, "0"});
        // The path is in the same directory as beach but no file is written for it, so the
        // activity should drop the row: the grid shows 2 photos, not 3.
        cursor.addRow(new Object[]{beach + ".missing.jpg", "Camera", 500, "0"});
        return cursor;
    }

    /**
     * Every slot starts empty and the current index is 0, so a picked photo lands in slot 0; for
     * example, pickIntent(3) sends [null, null, null].
     */
    private static Intent pickIntent(int slots) {
        ArrayList<PhotoModel> list = new ArrayList<>();
        for (int i = 0; i < slots; i++) list.add(null);
        return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(IntentKeys.NUM_OF_PHOTOS, slots)
                .putExtra(IntentKeys.CURRENT_INDEX_SELECTED, 0)
                .putParcelableArrayListExtra(IntentKeys.PHOTO_MODEL_LIST, list);
    }

    @Test
    public void picksPhotosFromAFolderAndKeepsTheSlotCount() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, pickIntent(3)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_gallery_photos);
        RecyclerView drawer = activity.findViewById(R.id.rv_gallery_drawer);
        // ALL plus the two folders; the missing file is left out
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && drawer.getAdapter().getItemCount() == 3);

        openFolder(activity, 2); // "Holiday", after "Camera"
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // a photo can be picked once its thumbnail has loaded
        waitFor(() -> PhotoRepository.photosByFolder.get("Holiday").get(0).hasContent);
        // the grid lays out the folder's photos on a later frame
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Clicking the only item of the Holiday grid puts beach into the current slot, slot 0.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.btn_gallery_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<PhotoModel> result = shadow.getResultIntent().getParcelableArrayListExtra(IntentKeys.CHANGED_PHOTOS);
        // The returned list still has 3 slots: slot 0 holds beach and the two slots not picked
        // stay null.
        assertEquals(3, result.size());
        assertEquals(beach, result.get(0).imgPath);
        assertEquals(Arrays.asList(null, null), result.subList(1, 3));
    }

    /**
     * Opens the drawer with the folders button, waits until the row at position has a view holder,
     * then clicks it; the holder is null until the drawer has been laid out.
     */
    private static void openFolder(GalleryActivity activity, int position) throws Exception {
        RecyclerView drawer = activity.findViewById(R.id.rv_gallery_drawer);
        activity.findViewById(R.id.btn_gallery_folders).performClick();
        waitFor(() -> drawer.findViewHolderForAdapterPosition(position) != null);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aRotationWhileThePhotosLoadListsEachPhotoOnce() throws Exception {
        // the first screen's load waits in the media store until the re-created screen has loaded
        CountDownLatch held = new CountDownLatch(1);
        // onMove blocks on the latch for up to 10 seconds, so the first activity's load stalls the
        // first time it moves the cursor. It returns true even if the wait times out.
        FakeMediaStore.install(rows(new MatrixCursor(COLUMNS) {
            @Override
            public boolean onMove(int oldPosition, int newPosition) {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }));
        ActivityController<GalleryActivity> controller =
                Robolectric.buildActivity(GalleryActivity.class, pickIntent(1)).setup();
        GalleryActivity first = controller.get();
        // A plain cursor goes in before recreate, so the re-created screen loads at once while the
        // first screen's load is still held.
        FakeMediaStore.install(rows(new MatrixCursor(COLUMNS)));
        GalleryActivity second = controller.recreate().get();
        RecyclerView drawer = second.findViewById(R.id.rv_gallery_drawer);
        waitFor(() -> drawer.getAdapter().getItemCount() == 3);
        // The first screen's load is released only after the second has finished, so the two loads
        // finish in the opposite order to the one they started in.
        held.countDown();
        RecyclerView firstDrawer = first.findViewById(R.id.rv_gallery_drawer);
        waitFor(() -> firstDrawer.getAdapter().getItemCount() == 3);

        openFolder(second, 2);
        RecyclerView grid = second.findViewById(R.id.rv_gallery_photos);
        // Both loads have run, yet Holiday lists beach once; a count of 2 would mean the stale
        // load's photos were added to the same folder list.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void cancelReturnsNoData() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, pickIntent(1)).setup().get();
        activity.findViewById(R.id.btn_gallery_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel sets no result intent at all, not an empty one.
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoModelSurvivesAParcel() {
        PhotoModel photo = new PhotoModel();
        photo.imgPath = "/sdcard/a.jpg";
        photo.folderName = "Camera";
        photo.orientation = "90";
        photo.hasContent = true;
        Parcel parcel = Parcel.obtain();
        // A copy is written, so the test checks what copy keeps as well as the Parcelable round
        // trip.
        parcel.writeParcelable(photo.copy(), 0);
        // Rewinding to 0 is needed before reading, since the write leaves the position at the end
        // of the data.
        parcel.setDataPosition(0);
        PhotoModel back = parcel.readParcelable(PhotoModel.class.getClassLoader());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "Camera", "90", true),
                Arrays.asList(back.imgPath, back.folderName, back.orientation, back.hasContent));
    }
}
