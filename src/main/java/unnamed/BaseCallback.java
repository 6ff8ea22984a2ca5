package unnamed;

/**
 * A callback (AbstractCallback is the base of those that implement it).
 */
public interface BaseCallback {
}
