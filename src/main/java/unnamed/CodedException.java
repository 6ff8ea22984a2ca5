/*
 * A checked exception that carries an integer code beside its message and optional cause. The code
 * is fixed at construction and can be read directly or through getCode.
 */
package unnamed;

public class CodedException extends Exception {
    public final int code;


    public CodedException(
            int code, String message) {
        super(message);
        this.code = code;
    }


    public CodedException(
            int code,
            String message,
            Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }


    public int getCode() {
        return code;
    }

}
