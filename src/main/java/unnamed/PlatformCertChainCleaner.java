package unnamed;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * The CertChainCleaner for a trust manager (CertChainCleaner.Companion.get): OkHttp's cleaner for
 * it, which keeps the chain from the server's certificate up to a trusted root. A chain it cannot
 * verify raises SSLPeerUnverifiedException.
 */
final class PlatformCertChainCleaner extends CertChainCleaner {
    private final CertificateChainCleaner cleaner;

    PlatformCertChainCleaner(X509TrustManager trustManager) {
        this.cleaner = CertificateChainCleaner.get(trustManager);
    }

    @Override
    public List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname) {
        try {
            return cleaner.clean(new ArrayList<>(chain), hostname);
        } catch (SSLPeerUnverifiedException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
