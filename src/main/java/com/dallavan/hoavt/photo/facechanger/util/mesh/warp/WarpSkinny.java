/*
 * One shared warp preset of four named regions handed to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Skinny: both sides of the face pulled in, hollow cheeks.
 */
public class WarpSkinny extends WarpFilter {
    public static final WarpSkinny INSTANCE = new WarpSkinny();

    private WarpSkinny() {
        // The side moves mirror about x = 270 with x offsets of 45 and -45, the opposite signs of
        // WarpFat's sides.
        super(move("left side", 150, 330, 150, 45, 0),
                move("right side", 390, 330, 150, -45, 0),
                scale("left cheek", 190, 350, 70, 0.85f),
                scale("right cheek", 350, 350, 70, 0.85f));
    }
}
