package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Mesh presets kept as fields.
 */
public class MeshPresets {
    /**
     * Elephant: a long, heavy nose hanging down over the mouth, with small eyes.
     */
    public static final WarpFilter elephantMesh = new WarpFilter(
            WarpFilter.stretch("nose", 270, 300, 90, 1.3f, 1.5f),
            WarpFilter.move("trunk", 270, 350, 120, 0, 55),
            WarpFilter.scale("left eye", 190, 216, 55, 0.85f),
            WarpFilter.scale("right eye", 350, 216, 55, 0.85f));
}
