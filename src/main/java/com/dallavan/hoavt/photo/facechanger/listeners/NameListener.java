package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Receives the path of the saved GIF.
 */
public interface NameListener {

    void onGifSaved(String filePath);
}
