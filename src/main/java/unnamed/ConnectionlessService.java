/*
 * GoogleApiClient base for clients that never connect. connect, disconnect, dump and the register
 * and unregister methods for connection callbacks are final, and each throws
 * UnsupportedOperationException, so subclasses cannot restore them and callers must not use them.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ConnectionlessService extends GoogleApiClient {
    /**
     * One message shared by every rejected method, so all of them report the same text.
     */
    private final String unsupportedMessage;

    public ConnectionlessService(String apiType) {
        this.unsupportedMessage = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void connect() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void disconnect() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }
}
