package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * The reshape panel's choices; each callback carries no value.
 */
public interface FilterListener {

    void onBrightness();

    void onMaskSelected();

    void onSaturation();

    void onWarmth();

    void onWarpSelected();

    void onVignette();
}
