/*
 * One shared warp preset that passes seven named regions to WarpFilter, each pair mirrored about x
 * = 270.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Fat: the whole lower face swollen wide, with small eyes.
 */
public class WarpFat extends WarpFilter {
    /**
     * Built once when the class loads; the private constructor keeps it the only instance.
     */
    public static final WarpFat INSTANCE = new WarpFat();

    private WarpFat() {
        // The side moves differ only in the sign of x (-45, 45) and share the y offset 5.
        super(move("left side", 150, 380, 140, -45, 5),
                move("right side", 390, 380, 140, 45, 5),
                scale("left cheek", 185, 350, 85, 1.2f),
                scale("right cheek", 355, 350, 85, 1.2f),
                stretch("chin", 270, 480, 110, 1.2f, 1.15f),
                scale("left eye", 190, 216, 55, 0.85f),
                scale("right eye", 350, 216, 55, 0.85f));
    }
}
