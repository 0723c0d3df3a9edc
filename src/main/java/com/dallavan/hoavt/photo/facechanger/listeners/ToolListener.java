package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Layer editing commands; none carries a target, so the receiver must track the selected layer.
 */
public interface ToolListener {

    void onAdd();

    void onAddText();

    void onDelete();

    void onFlipHorizontal();

    void onLock();

    void onUnlock();

    void onMoveUp();

    void onMoveDown();

    void onLayerTop();

    void onLayerBottom();

    void onDuplicate();

    void onGroup();

    void onUngroup();

    void onAlignLeft();

    void onAlignRight();

    void onAlignTop();

    void onAlignBottom();

    void onCenter();

    void onScale();

    void onRotateLeft();

    void onRotateRight();

    void onRename();
}
