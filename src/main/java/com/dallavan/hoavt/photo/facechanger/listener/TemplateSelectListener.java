package com.dallavan.hoavt.photo.facechanger.listener;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;

/**
 * Collage layout controls; each callback reports one changed parameter as a raw int, and
 * onTemplateChanged reports the whole selected template.
 */
public interface TemplateSelectListener {
    void onColumnChanged(int columns);

    void onRowChanged(int rows);

    void onPageChanged(int pages);

    void onSpacingChanged(int spacing);

    void onMarginChanged(int margin);

    void onRadiusChanged(int radius);

    void onBorderChanged(int border);

    void onColorChanged(int color);

    void onTemplateChanged(TemplateModel template);

    void onAngleChanged(int angle);

    void onScaleChanged(int scale);

    void onOffsetChanged(int offset);
}
