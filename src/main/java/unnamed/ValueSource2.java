/*
 * Adds nothing to ResultHolder2 but the new type name.
 */
package unnamed;

public interface ValueSource2<V> extends ResultHolder2<V> {}
