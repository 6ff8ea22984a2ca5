/*
 * Implements SocketAdapter by deferring to a delegate that the factory builds the first time it
 * accepts a socket. matchesSocket asks the factory directly, while getSelectedProtocol and
 * configureTlsExtensions go through selectDelegate. Those two calls do nothing, or return null,
 * until some socket has matched. After that, every socket is served by that one delegate.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Protocol;

/**
 * Creates a delegate once for the first socket the factory accepts and forwards calls to it.
 */
public final class DelegatingSocketProvider implements SocketAdapter {
    /**
     * Null until selectDelegate sees a socket the factory matches; once set it is never replaced
     * or cleared.
     */
    private SocketAdapter delegate;
    private final DelegatingSocketProvider.SocketAdapterFactory socketAdapterFactory;

    public DelegatingSocketProvider(SocketAdapterFactory socketAdapterFactory) {
        Intrinsics.checkNotNullParameter(socketAdapterFactory, "socketAdapterFactory");
        this.socketAdapterFactory = socketAdapterFactory;
    }

    @Override
    public boolean matchesSocket(SSLSocket sSLSocket) {
        Intrinsics.checkNotNullParameter(sSLSocket, "sslSocket");
        return this.socketAdapterFactory.matchesSocket(sSLSocket);
    }

    @Override
    public boolean isSupported() {
        // Reports support even if no socket has matched yet and no delegate exists.
        return true;
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        SocketAdapter delegate = this.selectDelegate(sslSocket);
        // Null when no matching socket has been seen, so callers get no protocol rather than an
        // error.
        return delegate != null ? delegate.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols) {
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        SocketAdapter delegate = this.selectDelegate(sslSocket);
        if (delegate != null) {
            delegate.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    /**
     * Synchronized so that two threads meeting their first matching socket at once cannot each
     * create a delegate. Once delegate is set the factory is no longer consulted, so a later
     * socket the factory would reject still gets the existing delegate.
     */
    private final synchronized SocketAdapter selectDelegate(SSLSocket sslSocket) {
        if (this.delegate == null && this.socketAdapterFactory.matchesSocket(sslSocket)) {
            this.delegate = this.socketAdapterFactory.createDelegate(sslSocket);
        }

        return this.delegate;
    }

    public interface SocketAdapterFactory {
        boolean matchesSocket(SSLSocket socket);

        SocketAdapter createDelegate(SSLSocket socket);
    }
}
