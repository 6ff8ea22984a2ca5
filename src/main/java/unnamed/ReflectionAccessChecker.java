package unnamed;

/**
 * Decides whether access to a given class is allowed.
 */
public interface ReflectionAccessChecker {
  /**
   * The access decision of this checker for a given class.
   */
  public enum AccessDecision {
    /**
     * Callers compare against these constants; the interface attaches no behaviour to them.
     */
    ALLOW,

    INDECISIVE,

    BLOCK_INACCESSIBLE,

    BLOCK_ALL,
  }

  /** Checks if the given class is accessible. */
  AccessDecision checkAccess(Class<?> clazz);
}
