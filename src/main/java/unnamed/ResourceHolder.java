/*
 * Abstract request handler with one public, settable static instance slot.
 */
package unnamed;

import java.io.IOException;
import okhttp3.Request;

public abstract class ResourceHolder {

    public static ResourceHolder instance;

    public abstract void handle(Request req) throws IOException;

}
