package unnamed;

/**
 * A value could not be converted to the type wanted (ValueTypeMismatchException); the message
 * names the root cause, if there is one.
 */
public class ValueConversionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ValueConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String getMessage() {
        return NestedExceptionMessages.withNestedCause(super.getMessage(), getCause());
    }
}
