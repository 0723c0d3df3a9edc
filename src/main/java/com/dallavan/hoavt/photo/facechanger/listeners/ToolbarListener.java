package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * The main panel's GIF, edit and smudge buttons, each raised with no arguments.
 */
public interface ToolbarListener {

    void onGifSelected();

    void onEditSelected();

    void onSmudgeSelected();
}
