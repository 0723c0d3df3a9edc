package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Grimy: a grim frown, with brows drawn down and in and the mouth corners pulled down.
 */
public class WarpGrim extends WarpFilter {
    public static final WarpGrim INSTANCE = new WarpGrim();

    private WarpGrim() {
        // Brows (205/335) and mouth corners (215/325) mirror about x = 270; first offsets flip
        // sign, second offsets match on both sides.
        super(move("left brow", 205, 185, 65, 12, 16),
                move("right brow", 335, 185, 65, -12, 16),
                stretch("left eye", 190, 216, 55, 1, 0.8f),
                stretch("right eye", 350, 216, 55, 1, 0.8f),
                move("left mouth corner", 215, 392, 60, -5, 24),
                move("right mouth corner", 325, 392, 60, 5, 24));
    }
}
