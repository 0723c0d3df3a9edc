package com.dallavan.hoavt.photo.facechanger.listener;

import android.graphics.Typeface;

/**
 * The collage text panel: alignment, pattern, padding, colour, typeface, size and opacity of the
 * text, and the effect strip's moves, mirror, rotation and zoom, each passed its strip position.
 */
public interface TextEditListener {
    void onTextAlignLeftChanged();

    void onTextAlignCenterChanged();

    void onTextPatternSelected(String name);

    void onTextPaddingChanged(int padding);

    void onTextColorSet(int color);

    void onTextZoomIn(int effect);

    void onTextMoveUp(int effect);

    void onTextMirror(int effect);

    void onTextMoveRight(int effect);

    void onTypefaceSet(Typeface typeface);

    void onTextZoomOut(int effect);

    void onTextRotate(int effect);

    void onTextSizeChanged(int size);

    void onTextMoveDown(int effect);

    void onTextMoveLeft(int effect);

    void onTextAlignRightChanged();

    void onOpacitySet(int value);
}
