package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Toolbar undo, redo and reset actions, each raised with no arguments.
 */
public interface ToolbarListener {

    void onUndo();

    void onRedo();

    void onReset();
}
