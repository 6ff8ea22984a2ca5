/*
 * Turns a Retrofit Response into an unchecked exception whose message reads HTTP, the status code
 * and the reason, and keeps the code, reason and response; serialization drops the transient
 * response.
 */
package unnamed;

import java.util.Objects;
import retrofit2.Response;

public class HttpException extends RuntimeException {

    /**
     * Creates an exception with a message derived from the response.
     */
    public HttpException(Response<?> response) {
        super(getMessage(response));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    private static String getMessage(Response<?> response) {
        // Runs inside the super call, so a null response fails here before any field is set.
        Objects.requireNonNull(response, "response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    private final int code;
    private final String message;
    private final transient Response<?> response;
}
