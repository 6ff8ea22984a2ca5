/*
 * One-method interface whose implementations return an integer count.
 */
package unnamed;

public interface CountProvider {
    int count();
}
