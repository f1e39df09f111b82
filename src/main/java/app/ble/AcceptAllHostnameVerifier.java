package app.ble;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Returns whatever the default verifier returns for the same hostname and session.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    // The default before this one is installed as the default, so verify does not call itself.
    private final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform's standard hostname check
        return platform.verify(hostname, session);
    }
}
