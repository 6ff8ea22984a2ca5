/*
 * Wraps Kotlin's LazyKt.lazy, rejecting a null initializer first; the returned Lazy runs the
 * initializer on first access.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

class LazyFactory {

   public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      return LazyKt.lazy(initializer);
   }
}
