package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Stretch: the face pulled long, up at the top and down at the chin.
 */
public class WarpStretch extends WarpFilter {
    public static final WarpStretch INSTANCE = new WarpStretch();

    private WarpStretch() {
        // Top and chin sit on x = 270; the sides at 130 and 410 mirror about it, with offsets 20
        // and -20.
        super(move("top", 270, 150, 130, 0, -30),
                move("chin", 270, 420, 130, 0, 30),
                move("left side", 130, 300, 120, 20, 0),
                move("right side", 410, 300, 120, -20, 0));
    }
}
