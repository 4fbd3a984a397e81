package com.ixveren.myav.socket;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain: the TVs this connects to present self-signed certificates.
 */
class AcceptAllManager implements X509TrustManager {
    final SecureSocketConnector owner;

    AcceptAllManager(SecureSocketConnector owner) {
        this.owner = owner;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
