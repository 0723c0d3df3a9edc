package com.dallavan.hoavt.photo.facechanger.callback;

/**
 * Taps on the five buttons of the picture-in-picture main menu.
 */
public interface PipActionListener {
    void onPipLayoutClick();

    void onPipFilterClick();

    void onPipStickerClick();

    void onPipTextClick();

    void onPipReplaceClick();
}
