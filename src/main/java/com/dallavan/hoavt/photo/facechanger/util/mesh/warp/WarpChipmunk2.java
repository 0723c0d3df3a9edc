/*
 * One shared warp preset built from four named regions handed to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Chipmunk 2: stuffed cheeks and long front teeth.
 */
public class WarpChipmunk2 extends WarpFilter {
    public static final WarpChipmunk2 INSTANCE = new WarpChipmunk2();

    private WarpChipmunk2() {
        // The cheek pair mirrors about x = 270 (175 + 365 = 540); the teeth and chin sit on that
        // centre line.
        super(scale("left cheek", 175, 360, 100, 1.4f),
                scale("right cheek", 365, 360, 100, 1.4f),
                stretch("front teeth", 270, 400, 70, 0.9f, 1.6f),
                move("chin", 270, 460, 80, 0, 12));
    }
}
