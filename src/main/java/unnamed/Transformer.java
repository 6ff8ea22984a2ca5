/*
 * Kotlin Function type whose one method maps a P1 argument to an R result.
 */
package unnamed;

import kotlin.Function;

public interface Transformer<P1, R> extends Function<R> {

    R transform(P1 p1);

}
