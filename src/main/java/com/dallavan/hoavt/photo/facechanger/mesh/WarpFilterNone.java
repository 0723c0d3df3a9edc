package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * "None": the regular grid, so warping with it gives the photo back.
 */
public class WarpFilterNone extends WarpFilter {
    /**
     * The implicit constructor passes no regions, so every point stays on the grid.
     */
    public static final WarpFilterNone INSTANCE = new WarpFilterNone();
}
