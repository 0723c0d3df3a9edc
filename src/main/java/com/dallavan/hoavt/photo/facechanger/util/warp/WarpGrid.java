/*
 * Keeps a square lattice of 2D points in a flat row-major float array and blends one lattice
 * toward another. A grid of n cells has n+1 points per side. The size constructor builds an empty
 * grid, and fromArray wraps a caller's array. rescale lays out an even lattice spanning 0..size.
 * morph uses such a lattice as the origin from which blendWith moves each point part of the way
 * toward this grid's point.
 */
package com.dallavan.hoavt.photo.facechanger.util.warp;

import com.dallavan.hoavt.photo.facechanger.mesh.WarpFilter;
import com.dallavan.hoavt.photo.facechanger.util.warp.geometry.Point;
import com.dallavan.hoavt.photo.facechanger.util.warp.geometry.Segment;

public class WarpGrid
{
    private int cells;
    private float[] points;
    private int side;
    
    /**
     * Exactly 1 returns the same instance, not a copy. Otherwise the grid is blended against an
     * even lattice with the same cell count, so 0 gives that lattice and 0.5 lies halfway.
     */
    public static WarpGrid morph(final WarpGrid grid, final float amount) {
        if (amount == 1.0f) {
            return grid;
        }
        final WarpGrid identity = new WarpGrid(grid.getCells());
        identity.rescale(WarpFilter.SIZE);
        return grid.blendWith(identity, WarpFilter.SIZE, amount);
    }
    
    // Places each point between its position in the target grid and its position in this grid
    public WarpGrid blendWith(final WarpGrid target, final int size, final float amount) {
        final Point result = new Point();
        // This overwrites the target's own points with an even lattice. The target needs this
        // grid's side for its points to line up with the ones read below.
        target.rescale(size);
        final WarpGrid blended = new WarpGrid(this.cells);
        final Point current = new Point();
        final Point origin = new Point();
        for (int i = 0; i < this.getSide(); ++i) {
            for (int j = 0; j < this.getSide(); ++j) {
                this.getPoint(i, j, current);
                target.getPoint(i, j, origin);
                final Segment segment = new Segment(origin, current);
                final float length = segment.length();
                if (length > 0.0f) {
                    // With clamping off, the fraction is exactly amount, giving origin +
                    // amount*(current - origin). For example, origin (0,0), current (10,0) and
                    // amount 0.3 give (3,0); amounts outside 0..1 extrapolate.
                    segment.pointAtDistance(length * amount, result, false);
                    blended.setPoint(i, j, result.x, result.y);
                }
                else {
                    // A zero-length segment would make pointAtDistance divide by zero, so
                    // coinciding points are copied as they are.
                    blended.setPoint(i, j, current.x, current.y);
                }
            }
        }
        return blended;
    }
    
    // The array holds x,y pairs of a square grid
    public static WarpGrid fromArray(final float[] points) {
        final WarpGrid warpGrid = new WarpGrid();
        final float count = points.length / 2;
        final double sqrt = Math.sqrt(count);
        // For example, 18 floats give 9 points, a side of 3 and 2 cells. 16 floats give 8 points,
        // whose square root is not whole, so the call throws.
        if (count != (int)count || sqrt != (int)sqrt) {
            throw new IllegalArgumentException();
        }
        warpGrid.side = (int)sqrt;
        warpGrid.cells = warpGrid.side - 1;
        // The array is kept by reference, so later setPoint calls write into the caller's array.
        warpGrid.points = points;
        return warpGrid;
    }
    
    public WarpGrid() {
    }
    
    public WarpGrid(final int cells) {
        this.cells = cells;
        this.side = this.cells + 1;
        // Two floats per point, all starting at zero; for example, 4 cells give a side of 5 and 50
        // floats.
        this.points = new float[this.side * this.side * 2];
    }
    
    public int getCells() {
        return this.cells;
    }
    
    public void getPoint(final int col, final int row, final Point out) {
        // x sits at even offsets and y at odd ones: with side 3, col 2 and row 1 map to index 10.
        final int index = (row * this.side + col) * 2;
        out.set(this.points[index], this.points[index + 1]);
    }
    
    public float[] getPoints() {
        return this.points;
    }
    
    public int getSide() {
        return this.side;
    }
    
    public void rescale(final int size) {
        // The step makes the last column and row land on size. For example, size 100 with 4 cells
        // gives step 25, so col 2, row 1 becomes (50,25).
        final float step = (float) size / this.cells;
        for (int i = 0; i < this.side; ++i) {
            for (int j = 0; j < this.side; ++j) {
                this.setPoint(j, i, j * step, i * step);
            }
        }
    }
    
    void setPoint(final int col, final int row, final float x, final float y) {
        // The validity check has no effect; values are stored as given
        if (!Float.isNaN(x) && !Float.isNaN(y) && !Float.isInfinite(x)) {
            Float.isInfinite(y);
        }
        final int index = (row * this.side + col) * 2;
        this.points[index] = x;
        this.points[index + 1] = y;
    }
}
