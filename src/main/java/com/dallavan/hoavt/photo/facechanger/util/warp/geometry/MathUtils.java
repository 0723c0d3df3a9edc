/*
 * Float helpers for the warp geometry: absolute value, two rounding rules, min and max overloads,
 * angle normalization and thin wrappers over Math.
 */
package com.dallavan.hoavt.photo.facechanger.util.warp.geometry;

public class MathUtils
{
    public static float abs(final float value) {
        float result;
        // -0.0f passes this test and comes back as -0.0f.
        if (value >= 0.0f) {
            result = value;
        }
        else {
            result = -value;
        }
        return result;
    }

    // Rounds away from zero
    public static int roundAwayFromZero(final float value) {
        // Any non-whole value moves one step past its truncation: 2.1 gives 3, -2.1 gives -3, and
        // 2.0 stays 2.
        int result = (int)value;
        if (result == value) {
            return result;
        }
        if (value > 0.0f) {
            result = 1;
        }
        else {
            result = -1;
        }
        return (int)value + result;
    }

    public static int round(final float value) {
        // Half is added toward the value's sign before truncating, so halves go away from zero:
        // 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
        return (int)((value > 0.0f ? 0.5f : -0.5f) + value);
    }

    public static int max(final int first, final int second) {
        return Math.max(first, second);
    }

    public static float max(final float first, final float second) {
        float result;
        // A NaN in first makes this false, so second is returned, whereas max2 follows Math.max
        // and returns NaN.
        if (first > second) {
            result = first;
        }
        else {
            result = second;
        }
        return result;
    }

    public static float max(final int first, final float second) {
        // The int is widened to float both for the comparison and for the result.
        if (first > second) {
            return first;
        }
        return second;
    }

    public static float max2(final float first, final float second) {
        return Math.max(first, second);
    }

    public static int min(final int first, final int second) {
        return Math.min(first, second);
    }

    public static float min(final float first, final float second) {
        float result;
        // A NaN first yields second here, while min2 yields NaN.
        if (first < second) {
            result = first;
        }
        else {
            result = second;
        }
        return result;
    }

    public static float min(final int first, final float second) {
        if (first < second) {
            return first;
        }
        return second;
    }

    public static float min2(final float first, final float second) {
        return Math.min(first, second);
    }

    public static float normalizeAngle(float angle) {
        // The remainder keeps the sign of angle, so a negative result is shifted up one full turn;
        // -1 becomes about 5.283.
        angle %= 6.2831855f;
        if (angle < 0.0f) {
            angle += 6.2831855f;
        }
        return angle;
    }

    public static float sin(final float value) {
        return (float)Math.sin(value);
    }


    public static float sqrt(final float value) {
        return (float)Math.sqrt(value);
    }

    public static float toDegrees(final float radians) {
        // Normalizing first keeps the result from 0 up to 360 degrees: -π/2 becomes 3π/2, which is
        // 270.
        return normalizeAngle(radians) * 180.0f / 3.1415927f;
    }
}
