/*
 * Opens a TLS socket to host:port only to capture the certificate chain the server sends during
 * the handshake. The chain is captured by a trust manager that wraps the default one. The result
 * is a new in-memory key store holding the chain's first certificate, or null if no chain arrived.
 */
package com.ixveren.myav.http;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateFetcher {
  
  public static KeyStore fetchCertificates(String host, int port)
      throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    KeyStore trustedKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    trustedKeyStore.load(null, null);
    SSLContext context = SSLContext.getInstance("TLS");
    TrustManagerFactory tmf =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // The trust store is empty, so the default check usually throws. The chain is recorded before
    // that check runs, and the handshake failure that follows is caught as an SSLException below.
    tmf.init(trustedKeyStore);
    X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
    ChainCapturingTrustManager tm = new ChainCapturingTrustManager(defaultTrustManager);
    context.init(null, new TrustManager[] {tm}, null);
    SSLSocketFactory factory = context.getSocketFactory();
    SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
    // The 10-second read timeout stops a silent server from holding the handshake open forever.
    socket.setSoTimeout(10000);
    try {
      socket.startHandshake();
      socket.close();
    } catch (SSLException e) {
      System.out.println();
      e.printStackTrace(System.out);
    }
    // The chain stays null when the handshake failed before the server sent its certificate.
    X509Certificate[] chain = tm.capturedChain;
    if (chain == null) {
      return null;
    }

    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
    MessageDigest md5 = MessageDigest.getInstance("MD5");
 
    for (int i = 0; i < chain.length; i++) {
      X509Certificate cert = chain[i];
      sha1.update(cert.getEncoded());
      md5.update(cert.getEncoded());
    }

    X509Certificate cert = chain[0];
    String alias = host + "-" + (1);
    trustedKeyStore.setCertificateEntry(alias, cert);
    
    return trustedKeyStore;
  }
  
  private static final char[] hexDigits = "0123456789abcdef".toCharArray();
  
  /**
   * Records the server chain passed to checkServerTrusted, then hands the decision to the default
   * manager.
   */
  private static class ChainCapturingTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;
    private X509Certificate[] capturedChain;

    ChainCapturingTrustManager(X509TrustManager defaultTrustManager) {
      this.delegate = defaultTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
      // The socket is only used as a client, so the client and issuer methods throw if they are
      // called.
      throw new UnsupportedOperationException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException {
      capturedChain = chain;
      delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      throw new UnsupportedOperationException();
    }

  }
 
}
