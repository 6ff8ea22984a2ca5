package unnamed;

public interface ShapeAppearanceAware {
    /**
     * Lets a caller give the implementer a new ShapeAppearance model.
     */
    void setShapeAppearanceModel(ShapeAppearance shapeAppearanceModel);
}
