/*
 * Static helpers for hashing several values, comparing two possibly null objects, and building
 * toString text of the form SimpleName{name=value, ...} by adding named values to a
 * ToStringHelper.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtils {
  public static int hash(Object... obj) {
    return Arrays.hashCode(obj);
  }

  public static boolean equal(Object a, Object b) {
    // True when both are the same reference, including both null; otherwise defers to a.equals(b),
    // so a null a with a non-null b gives false.
    return (a == b) || (a != null && a.equals(b));
  }

  public static ToStringHelper toStringHelper(Object object) {
    return new ToStringHelper(object);
  }

  public static final class ToStringHelper {
    private final Object instance;

    private final List<String> values;

    ToStringHelper(Object instance) {
      Preconditions.checkNotNull(instance);
      this.instance = instance;
      this.values = new ArrayList<String>();
    }

    public ToStringHelper add(String name, Object value) {
      Preconditions.checkNotNull(name);
      String s = name + "=" + value;
      values.add(s);
      return this;
    }

    @Override
    public String toString() {
      // For a helper on a Point with add("x", 1) then add("y", null), this yields Point{x=1,
      // y=null}; commas go only between entries, so no values gives Point{}.
      StringBuilder sb = new StringBuilder(100)
          .append(instance.getClass().getSimpleName())
          .append('{');
      final int size = values.size();
      for (int i = 0; i < size; i++) {
        sb.append(values.get(i));
        if (i < size - 1) sb.append(", ");
      }
      return sb.append('}').toString();
    }
  }
}
