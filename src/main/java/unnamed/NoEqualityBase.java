package unnamed;

// Instances are not meant to be compared or hashed.
public final class NoEqualityBase {
    @Override // java.lang.Object
    public final boolean equals(Object o) {
        // throw null raises NullPointerException on any call, including from hash-based
        // collections.
        throw null;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        throw null;
    }
}
