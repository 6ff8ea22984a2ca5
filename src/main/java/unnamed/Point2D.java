package unnamed;

import com.google.zxing.common.detector.MathUtils;

/**
 * Immutable point with float coordinates. Equality compares both coordinates with float ==, and
 * the hash mixes the raw bit patterns of x and y.
 */
public class Point2D {
    private final float x;
    private final float y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Signed cross product of (pK - pJ) and (pI - pJ). Its sign gives the winding of the three
     * points, and it is zero when they are collinear. For example, pI=(1,0), pJ=(0,0), pK=(0,1)
     * gives 0*0 - 1*1 = -1.
     */
    private static float orientation(Point2D pI, Point2D pJ, Point2D pK) {
        final float p1x = pI.x;
        final float p1y = pI.y;
        final float p2x = pJ.x;
        final float p2y = pJ.y;
        final float p3x = pK.x;
        final float p3y = pK.y;
        return (p3x - p2x) * (p1y - p2y) - (p3y - p2y) * (p1x - p2x);
    }

    public static float distance(Point2D a, Point2D b) {
        return MathUtils.distance(a.x, a.y, b.x, b.y);
    }

    /**
     * Reorders 3 Point2D objects in place: the point opposite the longest side
     * goes to points[1], and the other two are placed so that the triangle
     * always has the same orientation.
     *
     * @param points an array of exactly 3 Point2D objects
     */
    public static void sortTriangle(Point2D[] points) {
        final float aDist = Point2D.distance(points[0], points[1]);
        final float bDist = Point2D.distance(points[1], points[2]);
        final float cDist = Point2D.distance(points[0], points[2]);
        Point2D ptA;
        Point2D ptB;
        Point2D ptC;

        // Ties go to the first branch that matches, so an equilateral triangle keeps points[0] as
        // the apex.
        if (bDist >= aDist && bDist >= cDist) {
            // bDist is the longest, so points[0] is opposite it
            ptA = points[0];
            ptB = points[1];
            ptC = points[2];
        } else if (cDist >= bDist && cDist >= aDist) {
            // cDist is the longest, so points[1] is opposite it
            ptA = points[1];
            ptB = points[0];
            ptC = points[2];
        } else {
            // aDist is the longest, so points[2] is opposite it
            ptA = points[2];
            ptB = points[0];
            ptC = points[1];
        }

        // Swap the outer points if they wind the other way
        if (Point2D.orientation(ptB, ptA, ptC) < 0) {
            final Point2D tmp = ptB;
            ptB = ptC;
            ptC = tmp;
        }

        // The point opposite the longest side goes in the middle
        points[0] = ptB;
        points[1] = ptA;
        points[2] = ptC;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj instanceof Point2D) {
            final Point2D point2D = (Point2D) obj;
            return this.x == point2D.x && this.y == point2D.y;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public final String toString() {
        return "(" + x + "," + y + ")";
    }
}
