package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Alien: huge eyes, a high domed forehead, a tiny mouth and a narrow chin.
 */
public class WarpFilterAlien extends WarpFilter {
    public static final WarpFilterAlien INSTANCE = new WarpFilterAlien();

    private WarpFilterAlien() {
        // The forehead circle reaches both eye centres, 133 units from its centre against a radius
        // of 140, so its growth adds to theirs.
        super(scale("left eye", 190, 216, 80, 1.7f),
                scale("right eye", 350, 216, 80, 1.7f),
                scale("forehead", 270, 110, 140, 1.25f),
                scale("mouth", 270, 390, 70, 0.6f),
                move("left jaw", 160, 420, 110, 35, -10),
                move("right jaw", 380, 420, 110, -35, -10));
    }
}
