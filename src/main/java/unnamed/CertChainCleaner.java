/*
 * Abstract certificate-chain cleaner; the companion's get wraps a trust manager in a
 * PlatformCertChainCleaner, and subclasses implement cleanChain over a certificate list and a
 * string.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CertChainCleaner {

    public static final Companion Companion = new Companion(null);


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * A null trust manager makes Intrinsics throw before any cleaner is built.
         */
        public final CertChainCleaner get(X509TrustManager x509TrustManager) {
            Intrinsics.checkNotNullParameter(x509TrustManager, "trustManager");
            return new PlatformCertChainCleaner(x509TrustManager);
        }
    }


    public abstract List<Certificate> cleanChain(List<? extends java.security.cert.Certificate> list, String str);
}
