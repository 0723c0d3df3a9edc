package com.me.hoavt.photo.collageview.sticker;

/**
 * The tools that work on any collage sticker. The behaviour is the shared one of
 * com.me.hoavt.photo.pip.sticker.Sticker, which every collage sticker extends.
 */
public interface Sticker {
    /** 20..255. */
    int getOpacity();

    /**
     * Takes the value as given and redraws the parent view.
     */
    void setOpacity(int opacity);

    void zoomIn();

    void zoomOut();

    void moveUp();

    void moveDown();

    void moveLeft();

    void moveRight();

    void rotateLeft();

    void rotateRight();

    /**
     * A toggle: a second call restores the original orientation.
     */
    void flipHorizontal();
}
