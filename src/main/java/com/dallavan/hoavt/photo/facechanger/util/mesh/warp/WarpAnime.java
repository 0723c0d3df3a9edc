package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Anime: very large eyes over a small nose, a small mouth and a pointed chin.
 */
public class WarpAnime extends WarpFilter {
    public static final WarpAnime INSTANCE = new WarpAnime();

    private WarpAnime() {
        // Left and right entries mirror about x = 270 (190/350, 165/375), and the cheek offsets
        // flip sign, 30 and -30.
        super(scale("left eye", 190, 216, 85, 1.6f),
                scale("right eye", 350, 216, 85, 1.6f),
                scale("nose", 270, 300, 55, 0.7f),
                scale("mouth", 270, 390, 65, 0.7f),
                move("left cheek", 165, 400, 110, 30, 0),
                move("right cheek", 375, 400, 110, -30, 0),
                move("chin", 270, 480, 80, 0, 15));
    }
}
