package com.dallavan.hoavt.photo.facechanger.callback;

import com.me.hoavt.photo.pip.layout.MaskLibrary;

/**
 * The layout list of the picture-in-picture view and the layout picked from it.
 */
public interface PipListener {
    void onLayoutsLoaded(MaskLibrary layouts);

    void onLayoutSelected(int position);

}
