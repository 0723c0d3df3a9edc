/*
 * One shared warp preset of five named regions handed to WarpFilter.
 */
package com.dallavan.hoavt.photo.facechanger.util.mesh.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;

/**
 * Chubby: a wide, round lower face and a double chin.
 */
public class WarpChubby extends WarpFilter {
    public static final WarpChubby INSTANCE = new WarpChubby();

    private WarpChubby() {
        // The cheek moves mirror about x = 270 with opposite x offsets (-40, 40); the chin stretch
        // takes separate x and y factors.
        super(move("left cheek", 150, 370, 120, -40, 0),
                move("right cheek", 390, 370, 120, 40, 0),
                stretch("chin", 270, 470, 110, 1.3f, 1.2f),
                scale("left eye", 190, 216, 55, 0.9f),
                scale("right eye", 350, 216, 55, 0.9f));
    }
}
