/*
 * Text view that, in every constructor, loads the thin typeface from the app's assets and applies
 * it as the normal style.
 */
package com.dallavan.hoavt.photo.facechanger.ui.photocollage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // A new Typeface is created for each instance; a missing asset would fail at construction.
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "font/SF-UI-Display-Thin.otf");
        setTypeface(customFont, Typeface.NORMAL);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

}
