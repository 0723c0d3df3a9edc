/*
 * A CropImageView that passes only its first layout pass to the superclass. Later onLayout calls
 * are ignored, so the view keeps the layout it computed first.
 */
package com.dallavan.hoavt.photo.facechanger.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.isseiaoki.simplecropview.CropImageView;

public class FixedCropImageView extends CropImageView {

    public FixedCropImageView(Context context) {
        super(context);
    }

    private boolean laidOut = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!laidOut)
            super.onLayout(changed, l, t, r, b);
        // Set after the first pass even if later passes bring a new size.
        laidOut = true;
    }

    public FixedCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
