/*
 * Overrides equals and hashCode so every call throws NullPointerException.
 */
package unnamed;

public final class UnsupportedStub {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
