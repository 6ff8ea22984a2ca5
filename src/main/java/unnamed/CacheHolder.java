package unnamed;

public final class CacheHolder {

   /**
    * The lambda builds a new multimap each time it runs.
    */
   public static final Provider2<com.google.common.collect.s<String, String>> multimapSupplier =
           com.google.common.base.c.a(() -> new com.google.common.collect.s.a<>().a());
}
