package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * Sticker events addressed by index; onStickerMove instead carries a position.
 */
public interface StickerSelectListener {
    void onStickerTap(int index);

    void onStickerRemoved(int index);

    void onStickerFlip(int index);

    void onStickerResize(int index);

    void onStickerRotate(int index);

    void onStickerMove(int x, int y);

    void onStickerSelect(int index);

    void onStickerDuplicate(int index);

    void onStickerHide(int index);

    void onStickerShow(int index);
}
