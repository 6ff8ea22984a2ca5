/*
 * A single-method predicate that decides whether an int element is accepted.
 */
package unnamed;

public interface IntFilter {
    boolean accept(int element);
}
