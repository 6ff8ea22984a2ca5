package unnamed;

/**
 * Adds only get to Serializable, returning a value of type T on each call.
 */
public interface Supplier<T> extends java.io.Serializable {
  T get();
}
