/*
 * Alien 2 preset held in INSTANCE: the skull grows by 1.45, the eyes widen 1.5 across and 1.2
 * down, the outer eye corners lift 18 units, and the lower face shrinks to 0.7.
 */
package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Alien 2: an oversized skull above slanted eyes and a shrunken lower face.
 */
public class WarpFilterAlien2 extends WarpFilter {
    public static final WarpFilterAlien2 INSTANCE = new WarpFilterAlien2();

    private WarpFilterAlien2() {
        super(scale("skull", 270, 130, 170, 1.45f),
                stretch("left eye", 190, 210, 75, 1.5f, 1.2f),
                stretch("right eye", 350, 210, 75, 1.5f, 1.2f),
                move("left eye corner", 140, 215, 60, 0, -18),
                move("right eye corner", 400, 215, 60, 0, -18),
                scale("lower face", 270, 420, 120, 0.7f));
    }
}
