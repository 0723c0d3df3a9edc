package com.dallavan.hoavt.photo.facechanger.listener;

/**
 * The collage More panel: background and border patterns and colours, the ratio, and the margin
 * and corner rounding sliders with their range.
 */
public interface MoreEditorListener {
    void onBackgroundColorSelected(int color);

    /**
     * The slider position arrives with its own range, min to max, so the receiver needs no
     * knowledge of the panel's scale.
     */
    void onMarginChanged(int progress, int min, int max);

    void onRatioChanged(int ratioIndex, float ratio);

    void onBorderPatternSelected(String name);

    void onBorderColorSelected(int color);

    void onRoundChanged(int progress, int min, int max);

    void onBackgroundPatternSelected(String name);
}
