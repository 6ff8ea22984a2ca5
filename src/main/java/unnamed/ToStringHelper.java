package unnamed;

import java.util.Arrays;

/**
 * Helper class to create a string representation of an object, in the form
 * {@code className{name=value, name=value}}.
 */
public final class ToStringHelper {
  private final String className;
  /**
   * head is an empty sentinel node, so entries start at head.next and add() never needs a special
   * case for the first entry.
   */
  private final ValueNode2 head = new ValueNode2();
  private ValueNode2 tail = head;

  ToStringHelper(String className, SyntheticAccessMarker unused) {
    // null check
    className.getClass();
    this.className = className;
  }

  /**
   * Adds a name/value pair to the formatted output in {@code name=value} format.
   *
   * @param name  name of the member field
   * @param value value of the member field
   * @return this instance is returned to support chained calls.
   */
  public final ToStringHelper add(String name, Object value) {
    ValueNode2 valueNode = new ValueNode2();
    tail.next = valueNode;
    tail = valueNode;
    valueNode.value = value;
    valueNode.name = name;
    return this;
  }

  /**
   * Returns a string in the format {@code className{name=value, ...}}. Array values are formatted
   * with {@link Arrays#deepToString(Object[])}.
   *
   * <p>After calling this method, you can keep adding more properties to later call toString()
   * again and get a more complete representation of the same object; but properties cannot be
   * removed, so this only allows limited reuse of the helper instance. The helper allows
   * duplication of properties (multiple name/value pairs with the same name can be added).
   */
  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder(32);
    builder.append(className).append('{');
    String separator = "";
    for (ValueNode2 current = head.next; current != null; current = current.next) {
      Object value = current.value;
      builder.append(separator);
      separator = ", ";

      // A null name prints the value alone, with no "=".
      if (current.name != null) {
        builder.append(current.name).append('=');
      }
      if (value != null && value.getClass().isArray()) {
        // Wrapping the value in a one-element Object[] lets deepToString format primitive and
        // nested arrays alike. The outer brackets are then cut off, so int[]{1, 2} gives "[[1,
        // 2]]" and is appended as "[1, 2]".
        String arrayString = Arrays.deepToString(new Object[] {value});
        builder.append(arrayString, 1, arrayString.length() - 1);
      } else {
        builder.append(value);
      }
    }
    return builder.append('}').toString();
  }
}
