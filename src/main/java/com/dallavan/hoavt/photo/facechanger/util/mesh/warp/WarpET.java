package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * E.T.: a big, wide skull, large eyes and a small, drawn-in lower face.
 */
public class WarpET extends WarpFilter {
    public static final WarpET INSTANCE = new WarpET();

    private WarpET() {
        // Eyes at 190 and 350 mirror about x = 270; the skull and lower face stay centred on it.
        super(stretch("skull", 270, 160, 170, 1.4f, 1.3f),
                scale("left eye", 190, 216, 75, 1.4f),
                scale("right eye", 350, 216, 75, 1.4f),
                scale("lower face", 270, 420, 120, 0.7f));
    }
}
