package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Joker: a huge grin spreading to the cheeks, with the mouth corners pulled up.
 */
public class WarpJoker extends WarpFilter {
    public static final WarpJoker INSTANCE = new WarpJoker();

    private WarpJoker() {
        // Mouth corners at 195 and 345 mirror about x = 270; their first offsets flip sign, -20
        // and 20, and both share -30.
        super(stretch("mouth", 270, 390, 110, 1.4f, 1.1f),
                move("left mouth corner", 195, 390, 80, -20, -30),
                move("right mouth corner", 345, 390, 80, 20, -30),
                stretch("left eye", 190, 216, 55, 1.1f, 0.85f),
                stretch("right eye", 350, 216, 55, 1.1f, 0.85f));
    }
}
