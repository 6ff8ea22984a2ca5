/*
 * CodedException subclass whose constructors pass the code, message and optional cause through
 * unchanged.
 */
package unnamed;

public class ServiceException extends CodedException {
    public ServiceException(int i, String str) {
        super(i, str);
    }

    public ServiceException(int i, String str, Throwable th) {
        super(i, str, th);
    }
}
