package unnamed;

/**
 * Equality and hashing are not supported: both methods throw a NullPointerException.
 */
public final class IdentityPlaceholder {
    /**
     * Instances cannot go in hash-based collections or be compared with equals.
     */
    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
