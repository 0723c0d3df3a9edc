package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * The collage main menu's photo layout, sticker, text and more buttons.
 */
public interface CollageActionListener {
    void onPhotoLayoutClick();

    void onStickerClick();

    void onTextClick();

    void onMoreClick();
}
