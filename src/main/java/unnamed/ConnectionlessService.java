package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Every overridden method throws UnsupportedOperationException with the same message.
 */
public class ConnectionlessService extends mn0 {
    private final String unsupportedMessage;

    /**
     * apiType is neither stored nor used, so every instance carries the same message.
     */
    public ConnectionlessService(String apiType) {
        this.unsupportedMessage = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void d() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void e() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void f(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void j(mn0.c listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void k(mn0.c listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }
}
