/*
 * Pairs a recorded Picture with its bounds and an optional scaled bounds rect that stays null
 * until code in the same package sets it; toDrawable wraps the shared Picture in a new
 * PictureDrawable on every call.
 */
package com.me.hoavt.photo.collageview.helpers.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class SvgResult {
    private Picture picture;
    private RectF bounds;
    private RectF scaledBounds = null;

    SvgResult(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public PictureDrawable toDrawable() {
        return new PictureDrawable(picture);
    }

    public RectF getBounds() {
        return bounds;
    }

    public RectF getScaledBounds() {
        return scaledBounds;
    }

    public Picture getPicture() {
        return picture;
    }

    void setScaledBounds(RectF rect) {
        scaledBounds = rect;
    }
}
