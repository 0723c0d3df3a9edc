package com.dallavan.hoavt.photo.facechanger.mesh;

/**
 * A face preset: a square mesh of (CELLS+1)^2 x,y points in 540x540 units, row-major, as
 * Canvas.drawBitmapMesh and WarpGrid.fromArray read it. It starts as the regular grid and each
 * Region moves the vertices near its centre. Region values are {cx, cy, radius, dx, dy, scaleX,
 * scaleY}: inside the radius a vertex is shifted by (dx, dy) and pushed away from the centre
 * (scale above 1, the area grows) or pulled towards it (below 1, it shrinks), with a smooth
 * falloff to nothing at the radius. Border vertices stay put, so the warped patch has no seams.
 */
public class WarpFilter {
    public static final int SIZE = 540;
    public static final int CELLS = 16;

    private final float[] points;

    public WarpFilter(Region... regions) {
        int side = CELLS + 1;
        // 540 / 16 = 33.75 units per cell.
        float step = (float) SIZE / CELLS;
        points = new float[side * side * 2];
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                float x = col * step;
                float y = row * step;
                float moveX = 0;
                float moveY = 0;
                // Border vertices skip the region loop altogether, so the mesh edge stays on the
                // picture's edge whatever the regions ask.
                boolean border = row == 0 || col == 0 || row == CELLS || col == CELLS;
                for (int i = 0; i < regions.length && !border; i++) {
                    float[] v = regions[i].getValues();
                    float ox = x - v[0];
                    float oy = y - v[1];
                    // Squared distance over squared radius: below 1 means inside the circle.
                    float t = (ox * ox + oy * oy) / (v[2] * v[2]);
                    if (t >= 1) continue;
                    // f falls from 1 at the centre to 0 at the radius. Halfway out, t = 0.25 and f
                    // = 0.5625, so with scale 1.8 a vertex 40 units out moves 40 × 0.8 × 0.5625 =
                    // 18 away.
                    float f = (1 - t) * (1 - t);
                    // Moves from overlapping regions add up rather than replace each other.
                    moveX += (v[3] + ox * (v[5] - 1)) * f;
                    moveY += (v[4] + oy * (v[6] - 1)) * f;
                }
                // Two floats per vertex, row by row, 17 vertices to a row.
                int index = (row * side + col) * 2;
                points[index] = x + moveX;
                points[index + 1] = y + moveY;
            }
        }
    }

    /**
     * A copy, because WarpGrid.fromArray keeps the array it is given and writes through it.
     */
    public float[] getWarpPoints() {
        return points.clone();
    }

    /**
     * Region grown or shrunk evenly around (cx, cy).
     */
    protected static Region scale(String name, float cx, float cy, float radius, float scale) {
        return new Region(name, new float[]{cx, cy, radius, 0, 0, scale, scale});
    }

    /**
     * Region scaled separately in x and y around (cx, cy).
     */
    protected static Region stretch(String name, float cx, float cy, float radius, float scaleX, float scaleY) {
        return new Region(name, new float[]{cx, cy, radius, 0, 0, scaleX, scaleY});
    }

    /**
     * Region shifted by (dx, dy).
     */
    protected static Region move(String name, float cx, float cy, float radius, float dx, float dy) {
        return new Region(name, new float[]{cx, cy, radius, dx, dy, 1, 1});
    }
}
