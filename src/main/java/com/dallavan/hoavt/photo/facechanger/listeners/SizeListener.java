package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * GIF options; the loop mode and frame count arrive as raw ints with no range enforced here.
 */
public interface SizeListener {

    void setGifLoopMode(int mode);

    void onCreateGif();

    void setGifFrameCount(int count);
}
