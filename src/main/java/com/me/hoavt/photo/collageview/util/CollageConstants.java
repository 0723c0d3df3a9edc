/*
 * Shared numeric constants for the collage code: scale, alpha, size and spacing values, a request
 * code, a column count and two mode values.
 */
package com.me.hoavt.photo.collageview.util;

public class CollageConstants {

    public static final float SCALE_HALF    = 0.5f;
    public static final float SCALE_FULL    = 1.0f;
    public static final float ALPHA_NONE    = 0.0f;
    public static final float SIZE_THIRTY   = 30.0f;
    public static final float WEIGHT_UNIT   = 1.0f;
    public static final float SIZE_TWENTY   = 20.0f;
    public static final float SPACING_FOUR  = 4.0f;
    /**
     * The grow and shrink factors sit five percent on either side of full scale.
     */
    public static final float SCALE_GROW    = 1.05f;
    public static final float SCALE_SHRINK  = 0.95f;

    public static final int REQUEST_CODE_PHOTO = 30212;

    public static final float SIZE_LARGE = 275.0f;

    public static final int COLUMN_COUNT   = 3;

    public static final int MODE_A         = 0x11;
    public static final int MODE_B         = 0x12;

}
