package unnamed;

class LazyFactory {

   /**
    * The initializer is null-checked before the lazy holder is created.
    */
   public static <T> LazyValue<T> lazy(ValueInitializer<? extends T> initializer) {
      ParamChecks.requireNonNullParam(initializer, "initializer");
      return new SyncLazyValue<>(initializer, null, 2, null);
   }
}
