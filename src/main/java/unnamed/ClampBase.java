package unnamed;

/**
 * Base of the clamping helpers (ClampUtils).
 */
public abstract class ClampBase {
}
