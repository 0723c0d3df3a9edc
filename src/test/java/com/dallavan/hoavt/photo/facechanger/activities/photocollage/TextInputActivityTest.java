/*
 * Checks under Robolectric that the text input screen returns the edited text together with the
 * status it was opened with. The done button, and a back key event sent to the editor, each finish
 * with RESULT_OK and a result intent carrying both values. The cancel button finishes with
 * RESULT_CANCELED and no intent. Each case starts a fresh activity through the shared helper, so
 * no state carries between them.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.me.hoavt.photo.collageview.customviews.widget.MyEditText;
import com.tool.photoblender.facechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TextInputActivityTest {
    /**
     * setup() drives the activity to the resumed state, so its views exist and the extras have
     * been read before a test touches them; passing null puts a null string extra.
     */
    private static TextInputActivity start(int status, String current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextInputActivity.class)
                .putExtra(IntentKeys.STATUS_TEXT_EDIT_INPUT, status)
                .putExtra(IntentKeys.CURRENT_TEXT_STICKER, current);
        return Robolectric.buildActivity(TextInputActivity.class, intent).setup().get();
    }

    @Test
    public void editsTheStickerTextAndEchoesTheStatus() {
        // The status value is only checked for being echoed back unchanged, while "Hello" must
        // appear in the editor.
        TextInputActivity activity = start(19, "Hello");
        MyEditText editText = activity.findViewById(R.id.edt_text_input);
        assertEquals("Hello", editText.getText().toString());
        editText.setText("Bye");
        activity.findViewById(R.id.btn_text_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Bye", shadow.getResultIntent().getStringExtra(IntentKeys.TEXT_INPUTED));
        // The default of -1 makes a missing status extra fail the check rather than match.
        assertEquals(19, shadow.getResultIntent().getIntExtra(IntentKeys.STATUS_TEXT_EDIT_INPUT, -1));
    }

    @Test
    public void backWhileTypingAddsTheTextAndCancelReturnsNoData() {
        TextInputActivity activity = start(18, null);
        MyEditText editText = activity.findViewById(R.id.edt_text_input);
        editText.setText("New");
        // Calls onKeyPreIme directly with an ACTION_UP back event, and the result is checked right
        // after with no button click.
        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New", shadowOf(activity).getResultIntent().getStringExtra(IntentKeys.TEXT_INPUTED));
        assertEquals(18, shadowOf(activity).getResultIntent().getIntExtra(IntentKeys.STATUS_TEXT_EDIT_INPUT, -1));

        // A separate activity keeps the cancel result apart from the first one's RESULT_OK.
        TextInputActivity cancelled = start(18, null);
        cancelled.findViewById(R.id.btn_text_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
