package com.me.hoavt.photo.collageview.views.list;

import com.me.hoavt.photo.collageview.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.StickerList;

/**
 * The collage's stickers as the collage's Sticker type, read through the shared StickerList that
 * draws them and handles their touches.
 */
public class StickerViewList {
    private final StickerList stickers;

    public StickerViewList(StickerList stickers) {
        this.stickers = stickers;
    }

    /** The sticker in focus, or -1. */
    public int getSelectedIndex() {
        return stickers.getFocusIndex();
    }

    public int size() {
        return stickers.size();
    }

    public Sticker get(int index) {
        // The cast holds only while every sticker in the list implements the collage Sticker, as
        // BitmapSticker and TextSticker do.
        return (Sticker) stickers.get(index);
    }
}
