package hu.zaldetra.android.geometry;

/**
 * A mutable 2D vector: a position or an offset in pixels.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float length() {
        // Euclidean length in float; (3, 4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }
}
