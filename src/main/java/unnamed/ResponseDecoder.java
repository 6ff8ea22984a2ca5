package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The "data" value of a loan or mobile-banking portal reply, read back the way FormEncoder writes
 * the request's: application/x-www-form-urlencoded text.
 */
public class ResponseDecoder {

    public static String decode(String data) {
        try {
            return URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
