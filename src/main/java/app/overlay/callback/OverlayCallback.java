/*
 * Declares the listener calls for lifecycle events (start, stop, reset, release), a finished
 * bitmap, visibility changes and the removal, change or selection of a BlendInfo overlay.
 */
package app.overlay.callback;

import android.graphics.Bitmap;

import app.overlay.filter.BlendInfo;

public interface OverlayCallback {
    void onStart();

    void onStop();

    void onReset();

    void onRelease();

    void onBitmapReady(Bitmap bitmap);

    void onVisibilityChanged(boolean visible);

    void onOverlayRemoved(BlendInfo overlay);

    void onOverlayChanged(BlendInfo overlay);

    void onOverlaySelected(BlendInfo overlay);
}
