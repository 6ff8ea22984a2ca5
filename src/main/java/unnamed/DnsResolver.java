package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface DnsResolver {
  Companion Companion = new Companion(null);

  /**
   * The default resolver, backed by InetAddress.getAllByName.
   */
  DnsResolver SYSTEM = new Companion.SystemDns();

  List<InetAddress> lookup(String hostname) throws UnknownHostException;

  final class Companion {
    private Companion() {

    }

    public Companion(ConstructorMarker2 marker) {
      this();
    }

    private static final class SystemDns implements DnsResolver {
      public SystemDns() {

      }

      @Override
      public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        KotlinChecks.checkNotNullParameter(hostname, "hostname");

        try {
          InetAddress[] result = InetAddress.getAllByName(hostname);
          KotlinChecks.checkNotNullExpressionValue(result, "InetAddress.getAllByName(hostname)");
          return kotlin.collections.e.C(result);
        } catch (NullPointerException e) {
          UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
          exception.initCause(e);
          throw sneakyThrow(exception);
        }
      }

      // Rethrows a checked exception without declaring it.
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
  }

}
