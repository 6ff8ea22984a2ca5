package unnamed;

public final class ExperimentFlagsHolder implements Provider2 {
   private final Provider2<ExperimentFlags> supplier;
   /**
    * Created at class load. isFlagOne always reads through this shared holder.
    */
   private static ExperimentFlagsHolder instance = new ExperimentFlagsHolder();

   public ExperimentFlagsHolder() {
      // The supplier wraps one ExperimentFlagsImpl created with the holder.
      this.supplier = com.google.common.base.c.b(new ExperimentFlagsImpl());
   }

   public static boolean isFlagOne() {
      return ((ExperimentFlags)instance.get()).flagOne();
   }

   @Override
   public final Object get() {
      return (ExperimentFlags)this.supplier.get();
   }
}
