package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Playback controls; onSeek carries no position. Size 2 and hardness 1 are named for what they
 * set, because onPause and onStop would be the lifecycle methods of the activity that implements
 * this.
 */
public interface ModeListener {
    void onPrevious();

    void onNext();

    void onPlay();

    void onMediumBrush();

    void onStrengthMedium();

    void onSeek();
}
