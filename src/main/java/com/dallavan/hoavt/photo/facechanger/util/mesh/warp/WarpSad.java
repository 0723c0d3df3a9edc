/*
 * One shared warp preset of six named moves handed to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Sad: mouth corners and outer eye corners drooping, inner brows raised.
 */
public class WarpSad extends WarpFilter {
    public static final WarpSad INSTANCE = new WarpSad();

    private WarpSad() {
        // Each pair mirrors about x = 270 with an x offset of zero, so every move shifts only y:
        // positive for the mouth and eyes, -14 for the brows.
        super(move("left mouth corner", 215, 392, 60, 0, 28),
                move("right mouth corner", 325, 392, 60, 0, 28),
                move("left outer eye", 155, 225, 55, 0, 15),
                move("right outer eye", 385, 225, 55, 0, 15),
                move("left inner brow", 235, 180, 45, 0, -14),
                move("right inner brow", 305, 180, 45, 0, -14));
    }
}
