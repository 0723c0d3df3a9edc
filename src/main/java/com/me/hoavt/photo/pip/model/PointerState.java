package com.me.hoavt.photo.pip.model;

/**
 * Mutable record of one pointer's position, id, action and flag. Its fields are public and reused
 * in place.
 */
public class PointerState {
    public static final String TAG                     = "a";
    /** Position. */
    public float               posX;
    /** Position. */
    public float               posY;
    public int                 actionType;
    public int                 stateFlag;
    public int                 pointerId;

    public PointerState(float mPosX, float mPosY, int id, int type, int flag) {
        super();
        posX = mPosX;
        posY = mPosY;
        pointerId = id;
        actionType = type;
        stateFlag = flag;
    }

    /**
     * Uses -1 as the empty value for the id, action and flag, and puts the position at the origin.
     */
    public void reset(){
        posX = 0;
        posY = 0;
        pointerId = -1;
        actionType = -1;
        stateFlag = -1;
    }
}
