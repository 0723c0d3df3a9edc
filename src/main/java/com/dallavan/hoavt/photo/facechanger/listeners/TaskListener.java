package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * Completion or cancellation of a background task.
 */
public interface TaskListener {

    void onDone();

    void cancel();
}
