package com.dallavan.hoavt.photo.facechanger.listener;

import com.dallavan.hoavt.photo.facechanger.models.photocollage.TemplateModel;

/**
 * The collage's photo tools, each passed its position in the tool menu, and the template picked
 * in the template panel.
 */
public interface TemplateSelectListener {
    void onPhotoZoomOut(int tool);

    void onPhotoMoveDown(int tool);

    void onPhotoMoveUp(int tool);

    void onPhotoMoveLeft(int tool);

    void onPhotoMoveRight(int tool);

    void onPhotoBorder(int tool);

    void onPhotoZoomIn(int tool);

    void onPhotoRotate(int tool);

    void onTemplateChanged(TemplateModel template);

    void onPhotoReplace(int tool);

    void onPhotoDelete(int tool);

    void onPhotoEffect(int tool);
}
