/*
 * Builds an arc path: the radius is centerY scaled by alpha, and the sweep equals the percentage
 * argument in degrees.
 */
package unnamed;

public class ArcShape extends ShapeBase {
   float sweepAngle = -1;

   @Override
   public void buildPath(PathBuilder path, float percentage, float alpha, float centerY) {
      float size = centerY * alpha;
      float angle = percentage;
      path.arcTo(0, size, 180.0f, 180.0f - angle);
      path.addArc(0, 0, 2 * size, 2 * size, 180.0f, angle);
   }
}
