/*
 * Puts a picture sticker on a collage; the shared sticker's inherited methods meet every Sticker
 * tool and redraw the CollageView passed in.
 */
package com.me.hoavt.photo.collageview.sticker.bitmap;

import com.me.hoavt.photo.collageview.CollageView;
import com.me.hoavt.photo.collageview.sticker.Sticker;
import com.me.hoavt.photo.pip.sticker.ImageSticker;

/**
 * A picture sticker on a collage.
 */
public class BitmapSticker extends ImageSticker implements Sticker {

    public BitmapSticker(CollageView collageView) {
        super(collageView);
    }
}
