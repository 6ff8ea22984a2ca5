package unnamed;

/**
 * Base of the static object helpers (ObjectHelper).
 */
public abstract class BaseUtils {
}
