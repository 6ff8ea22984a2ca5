/*
 * Kotlin function type over three parameters and result R; declares no methods itself.
 */
package unnamed;

import kotlin.Function;

public interface TriFunction<P1, P2, P3, R> extends Function<R> {
}
