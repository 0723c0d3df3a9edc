package com.me.hoavt.photo.pip.sticker;

import android.graphics.Bitmap;

/**
 * What the picture-in-picture view reports to its screen.
 */
public interface PipLayoutListener {
    /** The focus mode after a touch: -1 none, 258 image sticker, 274 text sticker, 290 photo. */
    void onFocusModeChanged(int focusMode);

    /**
     * idx is the sticker's position in its list.
     */
    void onStickerTouched(int idx);

    void onStickerFocused(int idx);

    /**
     * Receives the view's rendered picture.
     */
    void onSaveBitmap(Bitmap bitmap);

    void onOutOfMemory();
}
