package unnamed;

/**
 * Where a ShapeBase draws its outline (ArcShape): arcs given by their bounds or by a point, a
 * start angle and a sweep.
 */
public interface PathBuilder {
    void arcTo(float x, float y, float startAngle, float sweepAngle);

    void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle);
}
