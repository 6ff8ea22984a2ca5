/*
 * Interface with two boolean queries, isReady and isActive, for implementations to answer.
 */
package unnamed;

public interface StatusChecker {
    boolean isReady();
    boolean isActive();
}
