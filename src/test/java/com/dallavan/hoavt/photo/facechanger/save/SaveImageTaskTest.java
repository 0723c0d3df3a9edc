/*
 * Runs SaveImageTask on a bitmap and checks both of its outcomes through the listener. On success
 * the test expects a file Uri inside MediaUtils.getAppDirectory that decodes to the same size, a
 * caller's bitmap that is not recycled, and a GalleryUtils.loadStudioImages list holding a section
 * header followed by that file. On failure, forced by a plain file sitting where the folder should
 * be, it expects onSaveFailure, no Uri and an empty studio list.
 */
package com.dallavan.hoavt.photo.facechanger.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.dallavan.hoavt.photo.facechanger.models.ItemMyStudio;
import com.dallavan.hoavt.photo.facechanger.util.GalleryUtils;
import com.dallavan.hoavt.photo.facechanger.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTaskTest {
    /**
     * Set only by the listener. Each test runs on a new instance, so these start as null and
     * false.
     */
    private Uri savedUri;
    private boolean failed;

    private void save(Bitmap bitmap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // get() blocks until the background work ends. Idling the main looper afterwards runs
        // anything the task posted there, such as these callbacks, before the asserts read the
        // fields.
        new SaveImageTask(app).setListener(new SaveImageTask.SaveListener() {
            @Override
            public void onSaveSuccess(Uri uri) {
                savedUri = uri;
            }

            @Override
            public void onSaveFailure() {
                failed = true;
            }
        }).execute(bitmap).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What My Studio lists: a day header, then the saved pictures. */
    private List<ItemMyStudio> studio() {
        return GalleryUtils.loadStudioImages(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesJpegInAppFolderThatMyStudioLists() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        save(bitmap);

        assertFalse(failed);
        assertNotNull(savedUri);
        assertEquals("file", savedUri.getScheme());
        File file = new File(savedUri.getPath());
        assertTrue(file.exists());
        // The directory string must end with a separator, because the file's parent path plus one
        // separator has to equal it.
        assertEquals(MediaUtils.getAppDirectory(), file.getParent() + File.separator);
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
        assertEquals(20, decoded.getWidth());
        assertEquals(10, decoded.getHeight());
        assertFalse("the caller's bitmap stays usable", bitmap.isRecycled());

        List<ItemMyStudio> studio = studio();
        // Exactly one header and one picture are expected, so no other file may be listed.
        assertEquals(2, studio.size());
        assertTrue(studio.get(0).isSection);
        assertEquals(file.getPath(), studio.get(1).getPath());
    }

    @Test
    public void reportsFailureWhenFolderCannotHoldFile() throws Exception {
        String folder = MediaUtils.getAppDirectory();
        // Dropping the trailing separator gives the folder's own path. Creating an ordinary file
        // there leaves no way to create the folder, so the save has to fail.
        File blocker = new File(folder.substring(0, folder.length() - 1));
        // The parent directories must exist for createNewFile to succeed, and the assert checks
        // that it did.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());

        save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        assertTrue(failed);
        assertNull(savedUri);
        // A failed save leaves nothing for the studio to list, not even a day header.
        assertTrue(studio().isEmpty());
    }
}
