/*
 * One shared warp preset that passes four named regions to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Chipmunk: cheeks puffed out round.
 */
public class WarpChipmunk extends WarpFilter {
    public static final WarpChipmunk INSTANCE = new WarpChipmunk();

    private WarpChipmunk() {
        // Each left and right pair mirrors about x = 270 (180 + 360 = 540), with the same radius
        // and factor on both sides.
        super(scale("left cheek", 180, 350, 95, 1.5f),
                scale("right cheek", 360, 350, 95, 1.5f),
                scale("left eye", 190, 216, 55, 0.9f),
                scale("right eye", 350, 216, 55, 0.9f));
    }
}
