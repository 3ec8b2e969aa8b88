package app.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust all certificate manager.
 *
 **/
public final class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // This is a trust all manager so we don't do anything here.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        // This is a trust all manager so we don't do anything here.
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
