package com.ixveren.myav;

import java.io.Closeable;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * An Android TV's remote and pairing ports (6466, 6467) on 127.0.0.1: TLS with its own test certificate, asking
 * for the client's certificate. Records, per connection, the client certificate and the bytes received (hex).
 */
final class AndroidTv implements Closeable {
    final X509Certificate certificate;
    final KeyPair keys;
    final List<X509Certificate> clientCertificates = new CopyOnWriteArrayList<>();
    final StringBuffer pairingHex = new StringBuffer();
    final StringBuffer remoteHex = new StringBuffer();
    private final List<SSLServerSocket> servers = new CopyOnWriteArrayList<>();

    @SuppressWarnings("deprecation")
    AndroidTv() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator builder = new org.bouncycastle.x509.X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=atvremote/KD-49XF8096, O=Sony, C=JP");
        builder.setIssuerDN(name);
        builder.setSubjectDN(name);
        builder.setPublicKey(keys.getPublic());
        builder.setSerialNumber(BigInteger.valueOf(4711));
        builder.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        builder.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 365));
        builder.setSignatureAlgorithm("SHA256WithRSAEncryption");
        certificate = builder.generate(keys.getPrivate());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("tv", keys.getPrivate(), "tv".toCharArray(), new Certificate[] {certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "tv".toCharArray());
        TrustManager[] anyClient = {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) { }
            public void checkServerTrusted(X509Certificate[] chain, String authType) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }};
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), anyClient, new SecureRandom());
        listen(context, 6466, remoteHex);
        listen(context, 6467, pairingHex);
    }

    private void listen(SSLContext context, int port, StringBuffer hex) throws Exception {
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        server.setWantClientAuth(true);
        servers.add(server);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    SSLSocket client = (SSLSocket) server.accept();
                    new Thread(() -> serve(client, hex)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(SSLSocket client, StringBuffer hex) {
        try (SSLSocket c = client; InputStream in = c.getInputStream()) {
            c.startHandshake();
            try {
                clientCertificates.add((X509Certificate) c.getSession().getPeerCertificates()[0]);
            } catch (Exception e) {
                // no client certificate
            }
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                for (int i = 0; i < n; i++) hex.append(String.format("%02x", buf[i] & 0xff));
            }
        } catch (Exception e) {
            // the app closed the connection
        }
    }

    /** The code the TV shows: the first byte of the secret over both certificates and the nonce, then the nonce. */
    String pinFor(X509Certificate client) throws Exception {
        String nonce = "A7C4";
        return secretFor(client, "00" + nonce).substring(0, 2) + nonce;
    }

    /** SHA-256 over client modulus, exponent, TV modulus, exponent and the code's nonce bytes, in lower-case hex. */
    String secretFor(X509Certificate client, String code) throws Exception {
        java.security.interfaces.RSAPublicKey c = (java.security.interfaces.RSAPublicKey) client.getPublicKey();
        java.security.interfaces.RSAPublicKey t = (java.security.interfaces.RSAPublicKey) certificate.getPublicKey();
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        for (BigInteger n : new BigInteger[] {c.getModulus(), c.getPublicExponent(), t.getModulus(), t.getPublicExponent()}) {
            byte[] b = n.toByteArray();
            digest.update(b, b[0] == 0 && b.length > 1 ? 1 : 0, b[0] == 0 && b.length > 1 ? b.length - 1 : b.length);
        }
        String nonce = code.substring(2);
        for (int i = 0; i + 1 < nonce.length(); i += 2) digest.update((byte) Integer.parseInt(nonce.substring(i, i + 2), 16));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    static String await(StringBuffer buffer, String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (buffer.indexOf(expected) < 0 && System.currentTimeMillis() < end) Thread.sleep(50);
        return buffer.toString();
    }

    @Override
    public void close() {
        for (SSLServerSocket s : servers) {
            try {
                s.close();
            } catch (Exception e) {
                // closed
            }
        }
    }
}
