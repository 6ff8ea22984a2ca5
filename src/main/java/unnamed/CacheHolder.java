/*
 * Holds one shared empty immutable multimap, built lazily by Suppliers.memoize on the first get
 * and returned unchanged afterward.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMultimap;

public final class CacheHolder {

   public static final Supplier<ImmutableMultimap<String, String>> multimapSupplier =
           Suppliers.memoize(() -> new ImmutableMultimap.Builder<String, String>().build());
}
