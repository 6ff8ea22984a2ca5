/*
 * Serves one ExperimentFlagsImpl through a Guava supplier fixed at construction; the static
 * isFlagOne reads flagOne from the class-wide instance.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ExperimentFlagsHolder implements Supplier {
   private final Supplier<ExperimentFlags> supplier;
   private static ExperimentFlagsHolder instance = new ExperimentFlagsHolder();

   public ExperimentFlagsHolder() {
      this.supplier = Suppliers.ofInstance(new ExperimentFlagsImpl());
   }

   public static boolean isFlagOne() {
      return ((ExperimentFlags)instance.get()).flagOne();
   }

   @Override
   public final Object get() {
      return (ExperimentFlags)this.supplier.get();
   }
}
