package unnamed;

/** One name=value entry of a ToStringHelper, linked to the next. */
final class ValueNode2 {
    String name;
    Object value;
    ValueNode2 next;
}
