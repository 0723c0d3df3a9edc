package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * Text styling setters; setText2 replaces the text content itself.
 */
public interface TextStyleListener {
    void setColor(int color);

    void setShadow(int color, int dx, int dy);

    void setSpacing(int size, float spacing);

    void setFontName(String font_name);

    void setAlignment(int align);

    void setBorder(int size, int color, int radian);

    void setText2(String content);
}
