package unnamed;

/**
 * Type names for messages (ValueTypeMismatchException): arrays read as "java.lang.String[]".
 */
final class TypeDescriptions {
    private TypeDescriptions() {
    }

    /** The type of a value, or "null" for no value. */
    static String describeValueType(Object value) {
        return value == null ? "null" : qualifiedTypeName(value.getClass());
    }

    static String qualifiedTypeName(Class<?> type) {
        return type.isArray() ? qualifiedTypeName(type.getComponentType()) + "[]" : type.getName();
    }
}
