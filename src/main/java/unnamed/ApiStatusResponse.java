package unnamed;

/** A status reply of the NPS server (the duplicate check): its status code (200 new, 409 already registered) and message. */
public class ApiStatusResponse {
    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
