/*
 * Checks under Robolectric that each of two launcher buttons asks the gallery for exactly one
 * photo, and that the returned photo opens that button's editor. Each round re-creates the
 * launcher before the result arrives. The controller keeps the same launcher slot, so the second
 * round starts from the launcher re-created in the first.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallavan.hoavt.photo.facechanger.activities.photoPIP.PhotoPIPActivity;
import com.dallavan.hoavt.photo.facechanger.activities.photocollage.GalleryActivity;
import com.dallavan.hoavt.photo.facechanger.models.photocollage.PhotoModel;
import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.tool.photoblender.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LauncherPickTest {
    @Test
    public void thePhotoPickedForAButtonOpensItsEditor() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Buttons and editors are read in pairs by index, so the i-th button must open the i-th
        // editor, and both arrays need the same length.
        int[] buttons = {R.id.btn_face_changer, R.id.btn_pip};
        Class<?>[] editors = {PhotoEditorActivity.class, PhotoPIPActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            controller.get().findViewById(buttons[i]).performClick();
            ShadowActivity shadow = shadowOf(controller.get());
            // This takes the next activity started for a result; if the click started none,
            // reading pick.intent below fails.
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
            assertEquals(IntentKeys.REQUEST_PICK_PHOTO, pick.requestCode);
            assertEquals(1, pick.intent.getIntExtra(IntentKeys.NUM_OF_PHOTOS, 0));
            // The list extra must hold one null entry, not be empty, matching the count of 1
            // above.
            assertEquals(Collections.singletonList(null), pick.intent.getParcelableArrayListExtra(IntentKeys.PHOTO_MODEL_LIST));

            // The launcher may be re-created while the gallery is open; the pick still opens its editor.
            shadow = shadowOf(controller.recreate().get());
            PhotoModel photo = new PhotoModel();
            // Each round uses its own path (face0, then face1), so the final check can tell a
            // stale result from the current one.
            photo.imgPath = "/sdcard/face" + i + ".jpg";
            ArrayList<PhotoModel> picked = new ArrayList<>(Collections.singletonList(photo));
            // The gallery's answer goes to the re-created launcher and is keyed by the original
            // pick intent, so the launcher must still match it to its request.
            shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(IntentKeys.CHANGED_PHOTOS, picked));
            Intent editor = shadow.getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            // The editor gets the picked photo as a plain path string, not as a PhotoModel.
            assertEquals(photo.imgPath, editor.getStringExtra(IntentKeys.IMAGE_PATH));
        }
    }
}
