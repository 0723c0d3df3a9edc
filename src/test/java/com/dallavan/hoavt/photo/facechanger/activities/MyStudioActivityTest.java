/*
 * Robolectric tests drive the studio screen, which lists saved photos read from the media store.
 * Each test installs a cursor with the COLUMNS layout into FakeMediaStore and builds
 * MyStudioActivity. It waits until the list adapter holds the expected count, then taps rows and
 * buttons. The checks cover the day-header flags of the fragment's items, the selection count, the
 * share intent and FakeMediaStore.deletedPaths. GalleryUtils.inSelectionMode is static state read
 * between steps.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import static com.dallavan.hoavt.photo.facechanger.activities.FakeMediaStore.waitFor;
import static com.dallavan.hoavt.photo.facechanger.activities.FakeMediaStore.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.hoavt.photo.facechanger.fragments.MyStudioScreenFragment;
import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.tool.photoblender.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyStudioActivityTest {
    /**
     * Every addRow array below follows this column order: title, file path, size in bytes, and
     * date added in seconds.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};

    /**
     * Builds a DATE_ADDED value: local time on the given day of one fixed month at the hour, in
     * whole seconds, because the column holds seconds. The division also drops the milliseconds
     * that Calendar keeps from the current time.
     */
    private static long secondsAt(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, day, hour, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Maps each item to its isSection flag, so a header, two photos, a header and one photo read
     * as true, false, false, true, false.
     */
    private static List<Boolean> sections(List<ItemMyStudio> items) {
        List<Boolean> sections = new ArrayList<>();
        for (ItemMyStudio item : items) sections.add(item.isSection);
        return sections;
    }

    /**
     * The list fills on the main looper, so this waits until the row at position is bound. It then
     * clicks or long-clicks the row and idles the looper so posted work, such as a fragment
     * transaction, lands before the caller's asserts.
     */
    private static void tap(RecyclerView list, int position, boolean longPress) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) row.performLongClick(); else row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedPhotosByDaySelectsSharesAndDeletes() throws Exception {
        String lunch = writeJpeg("lunch.jpg"), dinner = writeJpeg("dinner.jpg"), trip = writeJpeg("trip.jpg");
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        // The rows come newest first: two photos on day 2 and one on day 1, so the list gets two
        // day headers.
        rows.addRow(new Object[]{"dinner", dinner, 4096, secondsAt(2, 19)});
        rows.addRow(new Object[]{"lunch", lunch, 2048, secondsAt(2, 12)});
        rows.addRow(new Object[]{"trip", trip, 1024, secondsAt(1, 9)});
        FakeMediaStore.install(rows);

        ActivityController<MyStudioActivity> controller = Robolectric.buildActivity(MyStudioActivity.class).setup();
        MyStudioActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.recycle_view) != null);
        RecyclerView shown = activity.findViewById(R.id.recycle_view);
        // Five items: the three photos plus one header for each of the two days.
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 5);
        // a rotation keeps the activity and its list
        RuntimeEnvironment.setQualifiers("+land");
        // The assertSame checks need the activity to take the landscape change itself; a recreated
        // activity or list view would fail them.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertSame(shown, activity.findViewById(R.id.recycle_view));
        assertEquals(5, shown.getAdapter().getItemCount());
        MyStudioScreenFragment studio = (MyStudioScreenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.my_studio_root);
        // a header for each day, newest first
        assertEquals(Arrays.asList(true, false, false, true, false), sections(studio.getStudios()));

        // A long press on the first photo enters selection mode, and a plain tap on the next photo
        // adds it, giving a count of two.
        tap(shown, 1, true);
        tap(shown, 2, false);
        assertTrue(GalleryUtils.inSelectionMode);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count_select)).getText().toString());

        activity.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT wraps the real send intent, with one stream
        // per selected photo.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        activity.findViewById(R.id.btn_delete).performClick();
        // Delete asks for no confirmation here and records the paths in the order lunch, then
        // dinner.
        assertEquals(Arrays.asList(lunch, dinner), FakeMediaStore.deletedPaths);
        // the emptied day loses its header
        assertEquals(Arrays.asList(true, false), sections(studio.getStudios()));
        assertEquals(trip, studio.getStudios().get(1).getPath());
        // Deleting the selection also leaves selection mode.
        assertFalse(GalleryUtils.inSelectionMode);

        // the preview deletes the photo it shows and closes
        tap(shown, 1, false);
        // Tapping the trip row opens the preview on the back stack; its delete button asks through
        // an AlertDialog, and the positive button confirms.
        activity.findViewById(R.id.ivDelPreview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // deletedPaths keeps growing across calls, so its third entry is the trip photo.
        assertEquals(trip, FakeMediaStore.deletedPaths.get(2));
        assertTrue(studio.getStudios().isEmpty());
        // An empty back stack shows the preview popped itself once its photo was gone.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_picture).getVisibility());
    }

    @Test
    public void aStudioLeftWhileLoadingAndRestoredInANewProcessKeepsWorking() throws Exception {
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        rows.addRow(new Object[]{"trip", writeJpeg("trip.jpg"), 1024, secondsAt(1, 9)});
        FakeMediaStore.install(rows);
        // Home is pressed before the list has loaded
        List<Runnable> loads = new ArrayList<>();
        // Queues each AsyncTask's background work in loads instead of running it, so the list load
        // is still pending when the activity pauses and stops.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MyStudioActivity> first = Robolectric.buildActivity(MyStudioActivity.class).setup().pause().stop();
        // The queued loads run only now, after the stop. The null override restores the normal
        // executor, and the idle delivers their results on the main looper.
        loads.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        first.start().resume();
        RecyclerView list = first.get().findViewById(R.id.recycle_view);
        // Two items after resuming: one day header and the trip photo.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 1, false);
        Bundle saved = new Bundle();
        // The state is saved between pause and stop, then the activity is destroyed, so only the
        // Bundle carries over, as after a process death.
        first.pause().saveInstanceState(saved).stop().destroy();

        // the system restores the screen, its preview open, in a new process; the list loads again
        MyStudioActivity activity = Robolectric.buildActivity(MyStudioActivity.class).setup(saved).get();
        waitFor(() -> {
            RecyclerView shown = activity.findViewById(R.id.recycle_view);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2;
        });
        // the preview lost the photos it was given, so it has closed
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // A long press still selects, which shows the restored list takes input.
        tap(activity.findViewById(R.id.recycle_view), 1, true);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count_select)).getText().toString());
    }

    @Test
    public void anEmptyStudioShowsItsText() throws Exception {
        // no media store provider: the query gives no cursor
        MyStudioActivity activity = Robolectric.buildActivity(MyStudioActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_no_picture) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_picture).getVisibility());
        // These clicks have no asserts: the test passes only if select-all, delete and share each
        // run on an empty list without throwing.
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        activity.findViewById(R.id.btn_share).performClick();
    }
}
