package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Crazy smile: a stretched mouth with its corners pulled high, and wide eyes.
 */
public class WarpCrazySmile extends WarpFilter {
    public static final WarpCrazySmile INSTANCE = new WarpCrazySmile();

    private WarpCrazySmile() {
        // Mouth corners at 210 and 330 mirror about x = 270 with first offsets -15 and 15; both
        // share -25.
        super(stretch("mouth", 270, 390, 100, 1.25f, 1.1f),
                move("left mouth corner", 210, 385, 70, -15, -25),
                move("right mouth corner", 330, 385, 70, 15, -25),
                scale("left eye", 190, 216, 70, 1.3f),
                scale("right eye", 350, 216, 70, 1.3f));
    }
}
