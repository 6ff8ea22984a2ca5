package unnamed;

import java.util.Comparator;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

final class NaturalOrderComparator implements Comparator {
   public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

   private NaturalOrderComparator() {
   }

   /**
    * Rejects null arguments, then orders by the elements' own compareTo.
    */
   public int compare(Comparable<Object> a, Comparable<Object> b) {
      Intrinsics.checkNotNullParameter(a, "a");
      Intrinsics.checkNotNullParameter(b, "b");
      return a.compareTo(b);
   }

   @Override
   public int compare(Object o, Object o1) {
      return compare((Comparable) o, (Comparable) o1);
   }

   /**
    * Returns the shared ReverseComparator instance instead of wrapping this one.
    */
   @Override
   public final Comparator<Comparable<Object>> reversed() {
      return (Comparator<Comparable<Object>>) (Comparator) Collections.reverseOrder();
   }
}
