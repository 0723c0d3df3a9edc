/*
 * Lets the user type or edit one line of sticker text. An existing text arrives in
 * CURRENT_TEXT_STICKER and is pre-filled with the caret at its end, and the keyboard is shown at
 * once. Both Done and the edit field's back key go through done(), which hides the keyboard and
 * returns TEXT_INPUTED together with the caller's own STATUS_TEXT_EDIT_INPUT, so the caller can
 * tell a new text from an edit.
 */
package com.dallavan.hoavt.photo.facechanger.activities.photocollage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.hoavt.photo.facechanger.util.IntentKeys;
import com.me.hoavt.photo.collageview.customviews.widget.MyEditText;
import com.me.hoavt.photo.collageview.util.KeyboardUtils;
import com.tool.photoblender.facechanger.R;

/**
 * Types a new sticker text (status 18) or edits the current one (status 19). Done, or Back while
 * typing, returns the text with the status it got; Cancel returns no data.
 */
public class TextInputActivity extends AppCompatActivity implements View.OnClickListener, MyEditText.OnBackKeyListener {
    private MyEditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        editText = findViewById(R.id.edt_text_input);
        // The field reports its back key with the current text, and onBackKey treats it as Done.
        editText.setOnBackKeyListener(this);
        findViewById(R.id.btn_text_done).setOnClickListener(this);
        findViewById(R.id.btn_text_cancel).setOnClickListener(this);
        String current = getIntent().getStringExtra(IntentKeys.CURRENT_TEXT_STICKER);
        if (current != null) {
            editText.setText(current);
            // Puts the caret after the last character, e.g. at index 5 for "Hello".
            editText.setSelection(current.length());
        }
        KeyboardUtils.showKeyboard(this, editText);
    }

    private void done(String text) {
        // The keyboard is hidden before the activity finishes.
        KeyboardUtils.hideKeyboard(this, editText);
        Intent data = new Intent();
        data.putExtra(IntentKeys.TEXT_INPUTED, text);
        // The status the caller sent is echoed back unchanged, or 18 when the caller sent none.
        data.putExtra(IntentKeys.STATUS_TEXT_EDIT_INPUT, getIntent().getIntExtra(IntentKeys.STATUS_TEXT_EDIT_INPUT, 18));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackKey(MyEditText editText, String text) {
        done(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_done:
                done(editText.getText().toString());
                break;
            case R.id.btn_text_cancel:
                // Finishing without setResult gives the caller RESULT_CANCELED and no text.
                finish();
                break;
        }
    }
}
