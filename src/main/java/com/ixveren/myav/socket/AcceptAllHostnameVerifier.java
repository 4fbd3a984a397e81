package com.ixveren.myav.socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
    final SecureSocketConnector owner;

    AcceptAllHostnameVerifier(SecureSocketConnector owner) {
        this.owner = owner;
    }

    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
