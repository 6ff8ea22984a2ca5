/*
 * Generic interface extending ValueSourceBase with a value type parameter and no methods of its
 * own.
 */
package unnamed;

public interface ValueSource<T> extends ValueSourceBase {
}
