package com.dallavan.hoavt.photo.facechanger.callback;

import com.me.hoavt.photo.pip.layout.MaskLibrary;

/**
 * Mask selection and opacity for the picture-in-picture view.
 */
public interface PipListener {
    void onPipSelected(MaskLibrary mask);

    void onPipOpacityChanged(int opacity);

}
