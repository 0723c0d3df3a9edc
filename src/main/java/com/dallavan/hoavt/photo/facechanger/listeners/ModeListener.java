package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Brush size and hardness choices; onSeek carries no position. The size 1/2 and hardness 1/3
 * calls are named for what they set, because onPause and onStop would collide with the
 * activity lifecycle methods of the activity that implements this.
 */
public interface ModeListener {
    void onStrengthHigh();

    void onSmallBrush();

    void onPlay();

    void onMediumBrush();

    void onStrengthMedium();

    void onSeek();
}
