/*
 * Hostname lookup contract that returns every address for a name. SYSTEM is a ready instance
 * backed by InetAddress.getAllByName.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface DnsResolver {
  Companion Companion = new Companion(null);

  DnsResolver SYSTEM = new Companion.SystemDns();

  List<InetAddress> lookup(String hostname) throws UnknownHostException;

  final class Companion {
    private Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private static final class SystemDns implements DnsResolver {
      public SystemDns() {

      }

      @Override
      public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(hostname, "hostname");

        // A NullPointerException from the platform lookup is rewrapped as an UnknownHostException
        // with the original as its cause. Callers then see only the declared exception type.
        try {
          InetAddress[] result = InetAddress.getAllByName(hostname);
          Intrinsics.checkNotNullExpressionValue(result, "InetAddress.getAllByName(hostname)");
          // The addresses keep the order getAllByName returned them in.
          return ArraysKt.toList(result);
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
