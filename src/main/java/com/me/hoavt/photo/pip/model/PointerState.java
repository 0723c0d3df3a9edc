package com.me.hoavt.photo.pip.model;

/**
 * One picture-in-picture layout: where its mask shape sits on the frame, and the drawable ids of
 * the mask shape, the frame overlay and the list icon. Its fields are public and reused in place.
 */
public class PointerState {
    public static final String TAG                     = "a";
    /** Position. */
    public float               posX;
    /** Position. */
    public float               posY;
    public int                 overlayId;
    public int                 iconId;
    public int                 maskId;

    public PointerState(float mPosX, float mPosY, int mask, int overlay, int icon) {
        super();
        posX = mPosX;
        posY = mPosY;
        maskId = mask;
        overlayId = overlay;
        iconId = icon;
    }

    /**
     * Uses -1 as the empty value for the three ids, and puts the position at the origin.
     */
    public void reset(){
        posX = 0;
        posY = 0;
        maskId = -1;
        overlayId = -1;
        iconId = -1;
    }
}
