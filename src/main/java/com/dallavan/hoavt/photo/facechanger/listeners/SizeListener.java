package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Brush controls; opacity and size arrive as raw ints with no range enforced here.
 */
public interface SizeListener {

    void setOpacity(int value);

    void onClear();

    void setSize(int size);
}
