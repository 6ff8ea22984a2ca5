/*
 * A final class where any call to equals or hashCode throws NullPointerException through throw
 * null.
 */
package unnamed;

public final class EqualityStub2 {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
