package com.dallavan.hoavt.photo.facechanger.callback;

/**
 * One-step move and reset commands with no distance argument.
 */
public interface PipActionListener {
    void onPipUp();

    void onPipDown();

    void onPipLeft();

    void onPipRight();

    void onPipReset();
}
