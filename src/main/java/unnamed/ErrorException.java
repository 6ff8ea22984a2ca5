package unnamed;

import org.jose4j.lang.JoseException;

/**
 * Adds no state of its own; both constructors pass straight through to JoseException.
 */
public class ErrorException extends JoseException {

    /**
     * Instantiates a new Error exception.
     *
     * @param  message  the message
     */
    public ErrorException(String message) {

        super(message);
    }

    /**
     * Instantiates a new Error exception.
     *
     * @param  message    the message
     * @param  innerException  the inner exception
     */
    public ErrorException(
            String message,
            Throwable innerException) {

        super(message, innerException);
    }
}
