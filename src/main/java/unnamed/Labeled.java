package unnamed;

/**
 * Implemented by anything that can report a single text label.
 */
public interface Labeled {
    /**
     * Returns the label of the entity.
     * @return the label of the entity
     */
    String getLabel();
}
