package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Creates a delegate once for the first socket the factory accepts and forwards calls to it.
 */
public final class DelegatingSocketProvider implements o62 {
    private o62 delegate;
    private final DelegatingSocketProvider.SocketAdapterFactory socketAdapterFactory;

    public DelegatingSocketProvider(SocketAdapterFactory socketAdapterFactory) {
        lw0.f(socketAdapterFactory, "socketAdapterFactory");
        this.socketAdapterFactory = socketAdapterFactory;
    }

    @Override
    public boolean a(SSLSocket sSLSocket) {
        lw0.f(sSLSocket, "sslSocket");
        return this.socketAdapterFactory.matchesSocket(sSLSocket);
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public String c(SSLSocket sslSocket) {
        lw0.f(sslSocket, "sslSocket");
        o62 delegate = this.selectDelegate(sslSocket);
        return delegate != null ? delegate.c(sslSocket) : null;
    }

    @Override
    public void d(SSLSocket sslSocket, String hostname, List<? extends kr1> protocols) {
        lw0.f(sslSocket, "sslSocket");
        lw0.f(protocols, "protocols");
        o62 delegate = this.selectDelegate(sslSocket);
        if (delegate != null) {
            delegate.d(sslSocket, hostname, protocols);
        }
    }

    private final synchronized o62 selectDelegate(SSLSocket sslSocket) {
        if (this.delegate == null && this.socketAdapterFactory.matchesSocket(sslSocket)) {
            this.delegate = this.socketAdapterFactory.createDelegate(sslSocket);
        }

        return this.delegate;
    }

    public interface SocketAdapterFactory {
        boolean matchesSocket(SSLSocket socket);

        o62 createDelegate(SSLSocket socket);
    }
}
