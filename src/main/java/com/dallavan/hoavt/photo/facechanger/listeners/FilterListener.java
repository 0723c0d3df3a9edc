package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Each callback selects one adjustment and carries no value.
 */
public interface FilterListener {

    void onBrightness();

    void onContrast();

    void onSaturation();

    void onWarmth();

    void onSharpen();

    void onVignette();
}
