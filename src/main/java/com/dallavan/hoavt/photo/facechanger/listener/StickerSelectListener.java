package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * The sticker option strip, each option passed its position in the strip, and a sticker picked
 * from the sticker lists by its group and index.
 */
public interface StickerSelectListener {
    void onOptionLeft(int option);

    void onOptionRight(int option);

    void onOptionMirror(int option);

    void onOptionOpacity(int option);

    void onOptionRotate(int option);

    void onStickerPicked(int group, int index);

    void onOptionDown(int option);

    void onOptionUp(int option);

    void onOptionZoomOut(int option);

    void onOptionZoomIn(int option);
}
