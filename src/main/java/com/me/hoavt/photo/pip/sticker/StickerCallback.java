package com.me.hoavt.photo.pip.sticker;

/**
 * What a StickerList reports about its stickers, by index.
 */
public interface StickerCallback {
    /** A tap on the sticker that already had focus. */
    void onStickerTouched(int idx);

    /** A touch moved the focus to this sticker. */
    void onStickerFocused(int idx);

    /** The delete handle of the focused sticker was touched. */
    void onStickerDeleted(int idx);
}
