package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Fisheye: the middle of the picture bulges out as through a wide lens.
 */
public class WarpFilterFisheye extends WarpFilter {
    public static final WarpFilterFisheye INSTANCE = new WarpFilterFisheye();

    private WarpFilterFisheye() {
        // Radius 270 reaches the edge midpoints, which stay fixed as border vertices.
        super(scale("lens", 270, 270, 270, 1.7f));
    }
}
