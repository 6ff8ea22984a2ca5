package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Address, proxy and socket address used for one connection attempt.
 */
public final class Route {
    private final y2 address;
    private final Proxy proxy;
    private final InetSocketAddress socketAddress;

    public Route(y2 address, Proxy proxy, InetSocketAddress socketAddress) {
        lw0.f(address, "address");
        lw0.f(proxy, "proxy");
        lw0.f(socketAddress, "socketAddress");
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public final y2 getAddress() {
        return this.address;
    }

    public final Proxy getProxy() {
        return this.proxy;
    }

    public final boolean usesHttpProxy() {
        return this.address.k() != null && this.proxy.type() == Proxy.Type.HTTP;
    }

    public final InetSocketAddress getSocketAddress() {
        return this.socketAddress;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Route)) {
            return false;
        }
        Route other = (Route) obj;
        return lw0.a(other.address, this.address) && lw0.a(other.proxy, this.proxy) && lw0.a(other.socketAddress, this.socketAddress);
    }

    public int hashCode() {
        return ((((527 + this.address.hashCode()) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode();
    }

    public String toString() {
        return "Route{" + this.socketAddress + "}";
    }
}
