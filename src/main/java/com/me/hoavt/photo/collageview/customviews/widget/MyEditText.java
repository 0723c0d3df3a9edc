/*
 * An edit text that tells a registered listener when the back key is released before the input
 * method handles it, passing itself and its current text. The event then still goes to the default
 * pre-IME handling.
 */
package com.me.hoavt.photo.collageview.customviews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    private OnBackKeyListener listener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this so the call can be chained after construction. Passing null stops the
     * callbacks.
     */
    public MyEditText setOnBackKeyListener(OnBackKeyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release fires the listener, so one back press gives one callback rather than
        // one for the down event and one for the up event.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(listener != null) {
                listener.onBackKey(this, getText().toString());
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackKeyListener {
        public void onBackKey(MyEditText editText, String text);
    }

}
