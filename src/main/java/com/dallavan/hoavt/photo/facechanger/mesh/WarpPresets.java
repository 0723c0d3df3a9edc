package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Warp presets kept as fields.
 */
public class WarpPresets {
    /**
     * Nosy: a big, bulging nose.
     */
    public static final WarpFilter nosyPreset = new WarpFilter(
            WarpFilter.scale("nose", 270, 300, 85, 1.8f));
}
