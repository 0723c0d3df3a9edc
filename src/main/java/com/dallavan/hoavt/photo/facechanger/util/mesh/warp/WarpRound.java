/*
 * One shared warp preset: one face-wide region and two jaw moves passed to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Round: the face blown up into a ball.
 */
public class WarpRound extends WarpFilter {
    public static final WarpRound INSTANCE = new WarpRound();

    private WarpRound() {
        // The jaw moves mirror about x = 270 (160 + 380 = 540).
        super(scale("face", 270, 300, 210, 1.3f),
                move("left jaw", 160, 430, 100, -25, 10),
                move("right jaw", 380, 430, 100, 25, 10));
    }
}
