package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Blockhead: the corners of the head pushed out into a box.
 */
public class WarpBlock extends WarpFilter {
    public static final WarpBlock INSTANCE = new WarpBlock();

    private WarpBlock() {
        // The corners mirror about x = 270 (150 and 390), and their first offsets flip sign, -40
        // and 40.
        super(move("top left", 150, 150, 110, -40, -30),
                move("top right", 390, 150, 110, 40, -30),
                move("bottom left", 150, 420, 110, -40, 25),
                move("bottom right", 390, 420, 110, 40, 25));
    }
}
