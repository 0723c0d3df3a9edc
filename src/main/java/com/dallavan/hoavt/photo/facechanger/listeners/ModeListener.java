package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Playback controls; onSeek carries no position.
 */
public interface ModeListener {
    void onPrevious();

    void onNext();

    void onPlay();

    void onPause();

    void onStop();

    void onSeek();
}
