package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * Start, end, cancel and apply notifications for a collage edit session.
 */
public interface CollageActionListener {
    void onEditStart();

    void onEditEnd();

    void onEditCancel();

    void onEditApply();
}
