/*
 * Declares two boolean queries, enabled and available, for implementers.
 */
package unnamed;

public interface FlagPair {

    public boolean isEnabled();

    public boolean isAvailable();

}
