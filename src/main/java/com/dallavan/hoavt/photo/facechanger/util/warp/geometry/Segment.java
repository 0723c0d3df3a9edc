/*
 * Mutable 2D segment from a start to an end point. intersectionType classifies a pair by the sign
 * of each endpoint against the other's line, and computeIntersection solves the two infinite lines
 * for their common point. clip combines both to cut a segment to a rectangle. pointAtDistance
 * interpolates by a fraction of the length.
 */
package com.dallavan.hoavt.photo.facechanger.util.warp.geometry;

public class Segment {
    public static Intersection intersectionType(Segment segment, Segment segment2) {
        float dy1 = segment.endY - segment.startY;
        float dx1 = segment.startX - segment.endX;
        float c1 = (segment.endX * segment.startY) - (segment.startX * segment.endY);
        // Sides 1 and 2 place segment2's endpoints against segment's line a*x + b*y + c. For
        // (0,0)-(2,0) against (1,-1)-(1,1) they are 2 and -2, so the check goes on.
        float side1 = (segment2.startX * dy1) + (segment2.startY * dx1) + c1;
        float side2 = (segment2.endX * dy1) + (segment2.endY * dx1) + c1;
        // Two values of the same strict sign put segment2 wholly on one side; a zero, an endpoint
        // on the line, still counts as touching.
        if (!(side1 > 0.0f) || !(side2 > 0.0f)) {
            if (!(side1 < 0.0f) || !(side2 < 0.0f)) {
                float dy2 = segment2.endY - segment2.startY;
                float dx2 = segment2.startX - segment2.endX;
                float c2 = (segment2.endX * segment2.startY) - (segment2.startX * segment2.endY);
                float side3 = (segment.startX * dy2) + (segment.startY * dx2) + c2;
                float side4 = (segment.endX * dy2) + (segment.endY * dx2) + c2;
                if (!(side3 > 0.0f) || !(side4 > 0.0f)) {
                    if (!(side3 < 0.0f) || !(side4 < 0.0f)) {
                        // Exactly parallel lines at different positions were rejected above, so a
                        // near-zero cross product here means a shared line; the example gives 4,
                        // so INTERSCTING.
                        float denominator = (dy1 * dx2) - (dx1 * dy2);
                        return (denominator < -1.0E-10f || denominator > 1.0E-10f) ? Intersection.INTERSCTING : Intersection.COLLINEAR;
                    }
                    return Intersection.NOT_INTERSCTING;
                }
                return Intersection.NOT_INTERSCTING;
            }
            return Intersection.NOT_INTERSCTING;
        }
        return Intersection.NOT_INTERSCTING;
    }

    // Intersection of the infinite lines through both segments
    public static void computeIntersection(Segment s1, Segment s2, Point point) {
        float startX = s1.startX;
        float endX = s1.endX;
        float startY = s1.startY;
        float endY = s1.endY;
        float startX2 = s2.startX;
        float endX2 = s2.endX;
        float startY2 = s2.startY;
        float endY2 = s2.endY;
        float cross1 = (startX * endY) - (startY * endX);
        float dx2 = startX2 - endX2;
        float dx1 = startX - endX;
        float cross2 = (startX2 * endY2) - (endX2 * startY2);
        float dy2 = startY2 - endY2;
        float dy1 = startY - endY;
        // A zero denominator, for parallel or shared lines, makes the division yield infinite or
        // NaN coordinates. For (0,0)-(2,0) and (1,-1)-(1,1) it is 4 and the point is (1,0).
        float denominator = (dx1 * dy2) - (dx2 * dy1);
        point.x = ((cross1 * dx2) - (dx1 * cross2)) / denominator;
        point.y = ((cross1 * dy2) - (dy1 * cross2)) / denominator;
    }

    public static float distance(float p1x, float p1y, float p2x, float p2y) {
        return Point.distance(p1x, p1y, p2x, p2y);
    }

    public float endX;
    public float endY;
    public float startX;
    public float startY;

    public enum Intersection {
        NOT_INTERSCTING,
        INTERSCTING,
        COLLINEAR
    }

    /**
     * Defaults to the unit segment from (0,0) to (1,0).
     */
    public Segment() {
        set(0.0f, 0.0f, 1.0f, 0.0f);
    }

    public Segment(float startX, float startY, float endX, float endY) {
        set(startX, startY, endX, endY);
    }

    public Segment(Point startPoint, Point endPoint) {
        set(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
    }

    public float angle() {
        return angle(this.startX, this.startY, this.endX, this.endY);
    }

    public static float angle(float p1x, float p1y, float p2x, float p2y) {
        // The y difference is start minus end, so angles grow counterclockwise with y pointing
        // down. (0,0) to (1,0) gives 0, and (0,0) to (0,-1) gives π/2.
        return (float) Math.atan2(p1y - p2y, p2x - p1x);
    }

    // Clips the segment to the rectangle; returns null when nothing of it lies inside
    public Segment clip(float left, int top, int right, float bottom) {
        // Inside means left <= x < right and top <= y < bottom. A segment wholly inside comes back
        // as this same instance.
        if (!(this.startX >= left && this.startX < right && this.endX >= left && this.endX < right && this.startY >= top && this.startY < bottom && this.endY >= top && this.endY < bottom)) {
            // Segments whose x or y span is under 1e-6 are handled by clamping in the branches
            // below instead of by edge crossings.
            if (!(MathUtils.abs(this.startX - this.endX) < 1.0E-6f)) {
                if (MathUtils.abs(this.startY - this.endY) >= 1.0E-6f) {
                    // Edges are tried in the order left, right, top, bottom, and the loop stops at
                    // the second crossing; a line through a corner can report that corner twice.
                    Segment[] edges = {new Segment(left, top, left, bottom), new Segment(right, top, right, bottom), new Segment(left, top, right, top), new Segment(left, bottom, right, bottom)};
                    Point hit = null, hit2 = null;
                    for (int i = 0; i < 4; i++) {
                        if (intersectionType(this, edges[i]) == Intersection.INTERSCTING) {
                            if (hit == null) {
                                hit = intersectionWith(edges[i]);
                            } else {
                                // A second crossing matters only when neither endpoint is inside.
                                hit2 = intersectionWith(edges[i]);
                                break;
                            }
                        }
                    }
                    if (hit != null) {
                        if (this.startX >= left && this.startX < right && this.startY >= top && this.startY < bottom) {
                            // One endpoint inside keeps the direction. For example, (5,5)-(15,15)
                            // in a 0..10 rectangle first meets the right edge at (10,10) and
                            // becomes (5,5)-(10,10).
                            return new Segment(new Point(this.startX, this.startY), hit);
                        }
                        if (this.endX >= left && this.endX < right && this.endY >= top && this.endY < bottom) {
                            return new Segment(hit, new Point(this.endX, this.endY));
                        }
                        // Neither endpoint inside: the part between both crossings, kept in the
                        // segment's direction.
                        if (hit2 != null) {
                            return distance(this.startX, this.startY, hit.x, hit.y) <= distance(this.startX, this.startY, hit2.x, hit2.y) ? new Segment(hit, hit2) : new Segment(hit2, hit);
                        }
                    }
                } else if (this.startY > top - 1.0E-6f && this.startY < bottom + 1.0E-6f && Math.min(this.startX, this.endX) <= right && Math.max(this.startX, this.endX) >= left) {
                    // The x span is clamped and ordered from smaller to larger x, so a
                    // right-to-left segment comes back reversed.
                    return new Segment(MathUtils.max(left, Math.min(this.startX, this.endX)), this.startY, MathUtils.min(right, Math.max(this.startX, this.endX)), this.startY);
                }
            } else if (this.startX > left - 1.0E-6f && this.startX < right + 1.0E-6f && Math.min(this.startY, this.endY) <= bottom && Math.max(this.startY, this.endY) >= top) {
                // The y span is clamped the same way, also ordered smallest first.
                return new Segment(this.startX, MathUtils.max(top, Math.min(this.startY, this.endY)), this.startX, MathUtils.min(bottom, Math.max(this.startY, this.endY)));
            }
            // Reached when nothing crosses, when one edge is crossed with no endpoint inside, or
            // when an axis-aligned segment misses the rectangle.
            return null;
        }
        return this;
    }

    public Point intersectionWith(Segment segment) {
        // The point lies on the infinite lines and may be beyond both segments; intersectionType
        // tells whether it is shared.
        Point point = new Point();
        computeIntersection(this, segment, point);
        return point;
    }

    public float length() {
        return distance(this.startX, this.startY, this.endX, this.endY);
    }

    public float midX() {
        return (this.startX + this.endX) / 2.0f;
    }

    public float midY() {
        return (this.startY + this.endY) / 2.0f;
    }

    public void pointAtDistance(float distance, Point point) {
        // Clamping keeps the result between start and end.
        pointAtDistance(distance, point, true);
    }

    public void pointAtDistance(float distance, Point point, boolean clamp) {
        float dx = this.endX - this.startX;
        float dy = this.endY - this.startY;
        // On a zero-length segment the fraction is NaN or infinite. This gives NaN coordinates
        // unless clamping turns an infinite fraction into 0 or 1.
        float fraction = distance / length();
        if (clamp) {
            // On (0,0)-(10,0), distance 15 gives fraction 1.5, so (15,0) unclamped and (10,0)
            // clamped.
            fraction = Math.max(0.0f, Math.min(1.0f, fraction));
        }
        point.set(this.startX + (dx * fraction), this.startY + (dy * fraction));
    }

    public void set(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Segment) {
            Segment segment = (Segment) obj;
            // Direction counts: (0,0)-(1,0) does not equal (1,0)-(0,0).
            return this.startX == segment.startX && this.startY == segment.startY && this.endX == segment.endX && this.endY == segment.endY;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits((this.startX * 3.0f) + (this.startY * 17.0f) + (this.endX * 113.0f * this.endY));
    }
}
