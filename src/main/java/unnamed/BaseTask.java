package unnamed;

/**
 * A task whose result is of type T (BaseObjectTask fixes it to Object).
 */
public abstract class BaseTask<T> {
}
