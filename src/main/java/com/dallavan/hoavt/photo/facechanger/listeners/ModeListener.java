package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Brush size and strength choices; each callback carries no value.
 */
public interface ModeListener {
    void onStrengthHigh();

    void onSmallBrush();

    void onStrengthLow();

    void onMediumBrush();

    void onStrengthMedium();

    void onLargeBrush();
}
