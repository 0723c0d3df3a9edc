/*
 * Terminator face preset, built once into INSTANCE by the private constructor.
 */
package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * Terminator: lowered, frowning brows, narrowed eyes and a broad, square chin.
 */
public class WarpFilterTerminator extends WarpFilter {
    public static final WarpFilterTerminator INSTANCE = new WarpFilterTerminator();

    private WarpFilterTerminator() {
        // With eye scaleY 0.75, a vertex 30 units above an eye centre has t = 900/3600 = 0.25 and
        // falloff 0.5625, so it moves 30 × 0.25 × 0.5625 ≈ 4.2 units down.
        super(move("left brow", 195, 180, 70, 10, 15),
                move("right brow", 345, 180, 70, -10, 15),
                stretch("left eye", 190, 216, 60, 1.1f, 0.75f),
                stretch("right eye", 350, 216, 60, 1.1f, 0.75f),
                stretch("chin", 270, 470, 120, 1.35f, 1.1f),
                move("left jaw", 160, 440, 90, -25, 0),
                move("right jaw", 380, 440, 90, 25, 0));
    }
}
