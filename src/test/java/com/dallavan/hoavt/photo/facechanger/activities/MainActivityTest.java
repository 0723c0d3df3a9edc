/*
 * Robolectric checks of the launcher: each of its five buttons is visible and has a click
 * listener, and the studio button starts MyStudioActivity, which can then be set up from that
 * intent.
 */
package com.dallavan.hoavt.photo.facechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tool.photoblender.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_face_changer, R.id.btn_pip, R.id.btn_collage, R.id.btn_frame, R.id.btn_my_studio};
        for (int id : buttons) {
            // If any id is missing from the layout, this returns null and the test fails with a
            // NullPointerException rather than an assertion.
            View button = activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
    }

    @Test
    public void myStudioButtonStartsMyStudio() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_my_studio).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyStudioActivity.class.getName(), started.getComponent().getClassName());
        // Building the studio from the started intent shows that the intent alone is enough to set
        // it up.
        assertTrue(Robolectric.buildActivity(MyStudioActivity.class, started).setup().get().findViewById(R.id.studio_container) != null);
    }
}
