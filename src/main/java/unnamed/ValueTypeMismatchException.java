package unnamed;

/**
 * Exception to be thrown when
 * an argument value cannot be type converted
 */
public class ValueTypeMismatchException extends ValueConversionException {

    private static final long serialVersionUID = 1L;


    /**
     * the supposed requiredType for the property
     */
    private Class<?> requiredType;

    /**
     * the rejected value
     */
    private transient Object value;


    /**
     * Create a new instance of this class.
     *
     * @param value        The rejected value
     * @param requiredType the supposed required type for the property
     */
    public ValueTypeMismatchException(Object value, Class<?> requiredType) {
        // No root cause.
        this(value, requiredType, null);
    }


    /**
     * Create a new instance of this class.
     *
     * @param value        The rejected value
     * @param requiredType the supposed required type for the property
     * @param cause        the root cause
     */
    public ValueTypeMismatchException(Object value, Class<?> requiredType, Throwable cause) {

        // The message reads "Failed to convert value of type 'A' to required type 'B'". When
        // requiredType is null, the "to required type" part is left out.
        super("Failed to convert value of type '" +
                        TypeDescriptions.describeValueType(value) + "'" +
                        (requiredType != null ?
                                " to required type '" +
                                        TypeDescriptions.qualifiedTypeName(requiredType) + "'" : ""),
                cause);

        // value is transient, so it is not serialized; requiredType is.
        this.value = value;
        this.requiredType = requiredType;

    }
}
