package com.me.hoavt.photo.collageview.sticker.text;

import android.content.Context;

import com.me.hoavt.photo.collageview.CollageView;
import com.me.hoavt.photo.collageview.sticker.Sticker;

/**
 * A text sticker on a collage, under the names the collage screen uses.
 */
public class TextSticker extends com.me.hoavt.photo.pip.sticker.TextSticker implements Sticker {

    /**
     * Takes the collage view as its parent, so edits redraw the collage.
     */
    public TextSticker(CollageView collageView) {
        super(collageView);
    }

    /** Centres the sticker within this height of the collage. */
    public void setMaxHeight(int height) {
        // Pass the height in view pixels that the sticker should be centred within.
        setParentHeight(height);
    }

    /** The padding slider's progress, 0..100. */
    public void setPadding(int padding) {
        setTextPadding(padding);
    }

    /**
     * Slider progress on the same 0..100 scale that setPadding takes.
     */
    public int getPadding() {
        return getPaddingProgress();
    }

    /** The size slider's progress, 12..70. */
    public int getTextSize() {
        return getSizeProgress();
    }

    /** 17 left, 18 centre, 19 right. */
    public void setAlign(int align) {
        setTextAlign(align);
    }

    /** Fills the letters with the background pattern of this name; ic_bag_0.png clears it. */
    public void setPattern(Context context, String patternName) {
        setPatternFromAsset(context, patternName);
    }

    /** A plain colour for the letters. */
    public void setColor(int color) {
        setTextColor(color);
    }
}
