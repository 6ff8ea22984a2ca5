/*
 * Serves one StaticFlagsImpl through a Guava supplier fixed at construction, and each of the four
 * static accessors reads one flag from the class-wide instance.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class StaticFlagsHolder implements Supplier {
   private final Supplier<StaticFlags> supplier;
   /**
    * The instance is built during class initialization, so the first static accessor call is what
    * creates the StaticFlagsImpl.
    */
   private static StaticFlagsHolder instance = new StaticFlagsHolder();

   public StaticFlagsHolder() {
      this.supplier = Suppliers.ofInstance(new StaticFlagsImpl());
   }

   public static boolean isFlagOne() {
      return ((StaticFlags)instance.get()).flagOne();
   }

   public static boolean isFlagTwo() {
      return ((StaticFlags)instance.get()).flagTwo();
   }

   public static boolean isFlagThree() {
      return ((StaticFlags)instance.get()).flagThree();
   }

   public static boolean isFlagFour() {
      return ((StaticFlags)instance.get()).flagFour();
   }

   @Override
   public final Object get() {
      return (StaticFlags)this.supplier.get();
   }
}
