package unnamed;

/**
 * A shape that builds its outline into a PathBuilder (ArcShape), for a given fill percentage,
 * alpha and vertical centre.
 */
public abstract class ShapeBase {
    public abstract void buildPath(PathBuilder path, float percentage, float alpha, float centerY);
}
