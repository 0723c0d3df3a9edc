package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Fisheye: the middle of the picture bulges out as through a wide lens.
 */
public class WarpFilterAlien extends WarpFilter {
    public static final WarpFilterAlien INSTANCE = new WarpFilterAlien();

    private WarpFilterAlien() {
        super(scale("lens", 270, 270, 270, 1.7f));
    }
}
