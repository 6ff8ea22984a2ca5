/*
 * Immutable, serializable two-value tuple with component1 and component2 for Kotlin destructuring,
 * value equality and hashing over both slots, and a string form such as "(1, x)".
 */
package unnamed;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.getFirst();
    }

    public final B component2() {
        return this.getSecond();
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }

    public int hashCode() {
        // A null slot hashes as 0; a first hash of 1 and a second hash of 2 give 1 * 31 + 2 = 33.
        int var10000 = this.first == null ? 0 : this.first.hashCode();
        return var10000 * 31 + (this.second == null ? 0 : this.second.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Pair<?, ?>)) {
            return false;
        }

        Pair<?, ?> o = (Pair<?, ?>) other;
        // areEqual treats two nulls as equal, so Pair(null, null) equals another Pair(null, null).
        if (!Intrinsics.areEqual(first, o.first))
            return false;
        if (!Intrinsics.areEqual(second, o.second))
            return false;

        return true;
    }
}
