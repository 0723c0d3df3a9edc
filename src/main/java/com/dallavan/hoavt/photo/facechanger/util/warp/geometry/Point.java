/*
 * Mutable 2D float point with public fields, mostly filled in place as an output argument through
 * set or copyFrom. Equality compares coordinates exactly, and toString prints them as [x,y] using
 * format.
 */
package com.dallavan.hoavt.photo.facechanger.util.warp.geometry;

public class Point
{
    public float x;
    public float y;

    public Point() {
        // Starts at (1,1), not at the origin; callers that fill the point afterwards overwrite
        // this.
        this.x = 1.0f;
        this.y = 1.0f;
    }

    public Point(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public Point(final Point other) {
        this.x = other.x;
        this.y = other.y;
    }

    // Whole values are written without a fraction
    static String format(final float x, final float y) {
        final StringBuilder sb = new StringBuilder();
        if (x == (int)x) {
            sb.append((int)x);
        }
        else {
            sb.append(x);
        }
        sb.append(",");
        if (y == (int)y) {
            sb.append((int)y);
        }
        else {
            sb.append(y);
        }
        return sb.toString();
    }

    public static float distance(final float x1, final float y1, final float x2, final float y2) {
        final float dx = x2 - x1;
        final float dy = y2 - y1;
        // Euclidean distance: (0,0) to (3,4) gives 5.
        return MathUtils.sqrt(dx * dx + dy * dy);
    }

    public void copyFrom(final Point point) {
        this.x = point.x;
        this.y = point.y;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Point) {
            final Point point = (Point)o;
            // Float == is used, so NaN coordinates never match and 0.0 matches -0.0.
            if (this.x == point.x && this.y == point.y) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Distinct points can share a hash, for example (1,0) and (0,3) both sum to 3.
        return Float.floatToIntBits(this.x * 3.0f + this.y * 1.0f);
    }

    public void set(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "[" + format(this.x, this.y) + "]";
    }
}
