package com.dallavan.hoavt.photo.facechanger.listener;

import android.graphics.Typeface;

/**
 * Text editing callbacks; style flags such as bold and italic arrive as ints rather than booleans.
 */
public interface TextEditListener {
    void onFontOpen();

    void onFontClose();

    void onFontNameSet(String font);

    void onFontSizeSet(int size);

    void onTextColorSet(int color);

    void onBackgroundColorSet(int color);

    void onOutlineSet(int color);

    void onItalicSet(int value);

    void onBoldSet(int value);

    void onTypefaceSet(Typeface typeface);

    void onUnderlineSet(int value);

    void onStrikeSet(int value);

    void onLetterSpacingSet(int spacing);

    void onLineSpacingSet(int spacing);

    void onAlignSet(int value);

    void onFontReset();

    void onOpacitySet(int value);
}
