/*
 * Builds exception messages that append the description of a cause.
 */
package unnamed;

public abstract class NestedExceptionMessages {

    /**
     * Example: message "x" with cause c gives "x; nested exception is " followed by c's toString;
     * a null message drops the prefix, and a null cause returns the message unchanged.
     */
    public static String withNestedCause(String message, Throwable cause) {
        if (cause != null) {
            StringBuilder messageToUse = new StringBuilder();
            if (message != null) {
                messageToUse.append(message).append("; ");
            }
            messageToUse.append("nested exception is ").append(cause);
            return messageToUse.toString();
        } else {
            return message;
        }
    }
}
