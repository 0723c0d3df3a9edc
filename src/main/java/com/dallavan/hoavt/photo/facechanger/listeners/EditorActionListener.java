package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * The smudge tools for the liquify view; every callback takes no arguments.
 */
public interface EditorActionListener {

    void onShrinkSelected();

    void onTwirlRightSelected();

    void onGrowSelected();

    void onTwirlLeftSelected();

    void onUndoSelected();

    void onPushSelected();
}
