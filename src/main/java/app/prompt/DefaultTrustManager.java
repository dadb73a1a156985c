/*
 * Checks certificate chains for TLS: a null or empty chain or auth type fails at once, and
 * anything else goes to the platform's default X509 trust manager, which is built anew on each
 * check.
 */
package app.prompt;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class DefaultTrustManager implements X509TrustManager {
    
    @Override
    public final void checkClientTrusted(X509Certificate[] certificate, String authType) throws CertificateException {
        // Throwing CertificateException is how an X509TrustManager rejects a chain; the same guard
        // stands before the server check.
        if (certificate == null || certificate.length == 0 || authType == null || authType.isEmpty()) {
            throw new CertificateException("Empty certificate chain or authentication type");
        }
        defaultTrustManager().checkClientTrusted(certificate, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certificate, String authType) throws CertificateException {
        if (certificate == null || certificate.length == 0 || authType == null || authType.isEmpty()) {
            throw new CertificateException("Empty certificate chain or authentication type");
        }
        defaultTrustManager().checkServerTrusted(certificate, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns no issuers; the two check methods never consult this list.
        return new X509Certificate[0];
    }

    // Chains are checked against the platform's default trust store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; none found, or a factory error, ends as
            // CertificateException.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

}
