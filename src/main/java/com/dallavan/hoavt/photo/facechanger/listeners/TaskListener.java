package com.dallavan.hoavt.photo.facechanger.listeners;

/**
 * The done and cancel buttons of the region selection panel.
 */
public interface TaskListener {

    void onDone();

    void cancel();
}
