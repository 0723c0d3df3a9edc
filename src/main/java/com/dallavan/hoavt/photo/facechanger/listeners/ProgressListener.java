/*
 * Two no-argument callbacks that mark a task's start and its cancellation.
 */
package com.dallavan.hoavt.photo.facechanger.listeners;

public interface ProgressListener {

    void onStart();

    void cancel();
}
