package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Editor actions for the current image; every callback takes no arguments.
 */
public interface EditorActionListener {

    void onSave();

    void onShare();

    void onClose();

    void onOpen();

    void onRotate();

    void onFlip();
}
