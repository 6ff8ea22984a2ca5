/*
 * 2D point that carries a radius, with a proximity test and a midpoint that also averages the
 * radii.
 */
package unnamed;

public final class RadiusPoint extends Point2D {
    private final float radius;

    RadiusPoint(float x, float y, float radius) {
        super(x, y);
        this.radius = radius;
    }

    /**
     * Takes y before x. It is true when both axis distances are at most val and val is within 1,
     * or within radius, of this radius. For example, radius 2 and val 3 pass the radius part,
     * since |3-2| = 1.
     */
    boolean isWithin(float val, float y, float x) {
        return Math.abs(y - getY()) <= val &&
                Math.abs(x - getX()) <= val &&
                (Math.abs(val - radius) <= 1F || Math.abs(val - radius) <= radius);
    }

    /**
     * Takes y before x. Each coordinate and the radius are averaged with this point's; for
     * example, x values 0 and 4 give 2.
     */
    RadiusPoint midpoint(float y, float x, float radius) {
        return new RadiusPoint(
                (getX() + x) / 2,
                (getY() + y) / 2,
                (this.radius + radius) / 2);
    }
}
