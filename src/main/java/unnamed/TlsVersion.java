package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declared newest first. javaName is the protocol name string that Java's SSL APIs use.
 */
public enum TlsVersion {
   TLS_1_3("TLSv1.3"),
   TLS_1_2("TLSv1.2"),
   TLS_1_1("TLSv1.1"),
   TLS_1_0("TLSv1"),
   SSL_3_0("SSLv3");

   public static final TlsVersion.Companion Companion = new TlsVersion.Companion((DefaultConstructorMarker) null);
   private final String javaName;

   private TlsVersion(String javaName) {
      this.javaName = javaName;
   }

   public final String getJavaName() {
      return this.javaName;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Matches exactly and case-sensitively. Any other name, such as "TLSv1.0", throws
       * IllegalArgumentException.
       */
      public final TlsVersion forJavaName(String javaName) {
         Intrinsics.checkNotNullParameter(javaName, "javaName");
         // Each case is the String.hashCode of the name tested inside it, and equals guards
         // against collisions. The three TLSv1.x hashes are consecutive because only their last
         // characters differ, each by one.
         switch (javaName.hashCode()) {
            case -503070503:
               if (javaName.equals("TLSv1.1")) {
                  return TlsVersion.TLS_1_1;
               }
               break;
            case -503070502:
               if (javaName.equals("TLSv1.2")) {
                  return TlsVersion.TLS_1_2;
               }
               break;
            case -503070501:
               if (javaName.equals("TLSv1.3")) {
                  return TlsVersion.TLS_1_3;
               }
               break;
            case 79201641:
               if (javaName.equals("SSLv3")) {
                  return TlsVersion.SSL_3_0;
               }
               break;
            case 79923350:
               if (javaName.equals("TLSv1")) {
                  return TlsVersion.TLS_1_0;
               }
         }

         // Reached for unknown hashes and for matching hashes with different text.
         throw new IllegalArgumentException("Unexpected TLS version: " + javaName);
      }
   }
}
