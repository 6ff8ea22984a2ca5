package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class    ComponentFactory {

    /**
     * Creates a lazily initialized value from the given initializer.
     */
    public static Lazy create(Function0 initializer) {
        // Delegates directly; nothing is cached or checked at this level.
        return LazyKt.lazy(initializer);
    }

}
