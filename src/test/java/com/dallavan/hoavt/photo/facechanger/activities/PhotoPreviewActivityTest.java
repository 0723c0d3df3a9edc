/*
 * Robolectric tests open the preview screen with a FINAL_IMAGE_PATH extra. With an existing file,
 * the share, view and studio buttons each start their expected intent. With a missing path, the
 * screen shows the save-failed toast and finishes while it starts.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.tool.photoblender.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {
    /**
     * setup runs create, start and resume, so a finish called during start-up is already visible
     * through isFinishing when this returns.
     */
    private static PhotoPreviewActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra(IntentKeys.FINAL_IMAGE_PATH, path);
        return Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheSavedPhotoAndSharesViewsOrOpensTheStudio() throws Exception {
        PhotoPreviewActivity activity = start(FakeMediaStore.writeJpeg("saved.jpg"));
        assertFalse(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_preview_share).performClick();
        // Share goes through a chooser. Its EXTRA_INTENT is the ACTION_SEND intent, whose stream
        // URI path ends with the saved file's name.
        Intent chooser = shadow.getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("saved.jpg"));

        activity.findViewById(R.id.btn_preview_view).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // intent its own click started.
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

        activity.findViewById(R.id.btn_preview_studio).performClick();
        assertEquals(MyStudioActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingPhotoIsReportedAndTheScreenCloses() {
        PhotoPreviewActivity activity = start("/no/such/photo.jpg");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.save_photo_failed), ShadowToast.getTextOfLatestToast());
    }
}
