/*
 * Plain data holder for a response with a name, message, code, type, status text and numeric
 * status code, each exposed through a matching getter and setter with no checks or conversion.
 */
package unnamed;

public class ApiResponse2 {
    String name;
    String message;
    String code;
    String type;
    String status;
    /**
     * Boxed Integer, so the status code stays null until setStatusCode is called, and it can be
     * set back to null.
     */
    Integer statusCode;

    public String getStatus() {
        return status;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }
}
