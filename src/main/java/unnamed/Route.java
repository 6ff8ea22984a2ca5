/*
 * Immutable value that groups an okhttp Address, the Proxy chosen for it and the resolved socket
 * address. equals and hashCode cover all three fields, while toString shows only the socket
 * address.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Address;

/**
 * Address, proxy and socket address used for one connection attempt.
 */
public final class Route {
    private final Address address;
    private final Proxy proxy;
    private final InetSocketAddress socketAddress;

    public Route(Address address, Proxy proxy, InetSocketAddress socketAddress) {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        Intrinsics.checkNotNullParameter(socketAddress, "socketAddress");
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final Proxy getProxy() {
        return this.proxy;
    }

    /**
     * True only when the Address names a proxy of its own and this route's proxy is of HTTP type.
     * An HTTP proxy chosen while the Address has none yields false.
     */
    public final boolean usesHttpProxy() {
        return this.address.proxy() != null && this.proxy.type() == Proxy.Type.HTTP;
    }

    public final InetSocketAddress getSocketAddress() {
        return this.socketAddress;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Route)) {
            return false;
        }
        Route other = (Route) obj;
        // Routes are equal only when all three fields are equal, so the same address reached
        // through two proxies gives two distinct routes.
        return Intrinsics.areEqual(other.address, this.address) && Intrinsics.areEqual(other.proxy, this.proxy) && Intrinsics.areEqual(other.socketAddress, this.socketAddress);
    }

    public int hashCode() {
        // Uses 17 * 31 = 527 as the seed, then multiplies by 31 before adding each field's hash,
        // in the order address, proxy, socketAddress.
        return ((((527 + this.address.hashCode()) * 31) + this.proxy.hashCode()) * 31) + this.socketAddress.hashCode();
    }

    public String toString() {
        return "Route{" + this.socketAddress + "}";
    }
}
