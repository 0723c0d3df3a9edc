/*
 * Frankenstein preset held in INSTANCE: the skull top moves 25 units down to flatten it, the
 * temples 30 out and up, the jaw sides 35 out and 10 down, and the eyes shrink to 0.8.
 */
package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Frankenstein: a flat, square skull, a wide heavy jaw and small sunken eyes.
 */
public class WarpFilterFrankenstein extends WarpFilter {
    public static final WarpFilterFrankenstein INSTANCE = new WarpFilterFrankenstein();

    private WarpFilterFrankenstein() {
        super(move("skull top", 270, 90, 120, 0, 25),
                move("left temple", 140, 140, 100, -30, -30),
                move("right temple", 400, 140, 100, 30, -30),
                move("left jaw", 150, 440, 110, -35, 10),
                move("right jaw", 390, 440, 110, 35, 10),
                scale("left eye", 190, 216, 60, 0.8f),
                scale("right eye", 350, 216, 60, 0.8f));
    }
}
