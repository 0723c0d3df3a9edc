/*
 * Holds one shared float constant, a unit scale equal to 1.0.
 */
package hu.zaldetra.android;

public class ScaleConstants {
    public static final float UNIT_SCALE = 1.0f ;
}
