/*
 * Final class overriding only equals and hashCode, with no state.
 */
package unnamed;

public final class Unimplemented {

    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
