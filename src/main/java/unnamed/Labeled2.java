/*
 * Abstract labelled type whose only public constructor takes a Kotlin DefaultConstructorMarker.
 * The private no-argument constructor cannot be called from outside.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Labeled2<T> {
    private Labeled2() {
    }

    public Labeled2(DefaultConstructorMarker marker) {
        this();
    }

    public abstract String getLabel();
}
