package com.ixveren.myav.socket;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureSocketConnector {
    public static WebSocket[] sockets = new WebSocket[40];
    public static Boolean[] connected = new Boolean[40];
    public int socketIndex;
    public int slot;

    public SecureSocketConnector(Activity activity, Context context, String socketUrl, int slot, String payload, int socketIndex, List<String> extraHeaders) {
        if (connected[socketIndex] == null) {
            connected[socketIndex] = false;
        }

        if (!connected[socketIndex]) {
            connected[socketIndex] = true;
            this.socketIndex = socketIndex;
            this.slot = slot;

            // URL may carry "<cert--name--password-->" naming a PKCS12 asset
            String certificate;
            String key;
            if (socketUrl.contains("<cert--")) {
                String[] parts = socketUrl.split("--");
                key = parts[1];
                certificate = parts[2];
                socketUrl = socketUrl.replace("<cert--" + key + "--" + certificate + "-->", "");
            } else {
                certificate = "";
                key = certificate;
            }

            if (socketUrl != null) {
                socketUrl = socketUrl.replace("&token=<authcookie>", "");
            }

            X509TrustManager trustManager = new AcceptAllManager(this);
            SSLSocketFactory sslSocketFactory = null;
            KeyManager[] keyManagers = null;

            OkHttpClient.Builder builder;
            try {
                KeyStore keyStore = this.loadKeyStore(activity, context, key, certificate, "PKCS12");
                try {
                    trustManager = this.createTrustManager(keyStore, certificate);
                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    keyManagerFactory.init(keyStore, certificate.toCharArray());
                    keyManagers = keyManagerFactory.getKeyManagers();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            // Without a client certificate the context is made with no key managers.
            try {
                TrustManager[] trustManagers = new TrustManager[]{new AcceptAllManager(this)};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(keyManagers, trustManagers, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }

            HostnameVerifier hostnameVerifier = new AcceptAllHostnameVerifier(this);
            builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
            builder.hostnameVerifier(hostnameVerifier);
            builder.retryOnConnectionFailure(false);
            builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            SecureSocketConnector.SocketListener listener = new SecureSocketConnector.SocketListener();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder = requestBuilder.url(socketUrl);
            if (extraHeaders != null) {
                int i = 0;

                // each header is "name,@value"
                for(int size = extraHeaders.size(); i < size; ++i) {
                    String[] header = extraHeaders.get(i).split(",@");
                    requestBuilder = requestBuilder.addHeader(header[0], header[1]);
                }
            }

            Request request = requestBuilder.build();
            sockets[socketIndex] = client.newWebSocket(request, listener);
        }

    }

    KeyStore loadKeyStore(Activity activity, Context context, String certificate, String key, String type) throws IOException, KeyStoreException {
        KeyStore keyStore = KeyStore.getInstance(type);
        char[] keyChars = key.toCharArray();

        // copy the bundled certificate asset to the data directory before loading
        AssetManager assets = context.getAssets();
        InputStream in = assets.open("certs/" + certificate + ".p12");
        File file2 = new File(MyAV.resourcePath + "certs/" + certificate + ".p12");
        file2.setWritable(true);
        OutputStream out = new FileOutputStream(file2);
        byte[] buf = new byte[1024];

        int len;
        while((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }

        out.flush();
        out.close();
        in.close();

        FileInputStream keyStream = null;

        try {
            keyStream = new FileInputStream(MyAV.resourcePath + "certs/" + certificate + ".p12");
            keyStore.load(keyStream, keyChars);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (keyStream != null) {
                keyStream.close();
            }

        }

        return keyStore;
    }

    private X509TrustManager createTrustManager(KeyStore in, String keyPassword) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        char[] keyPasswordChars = keyPassword.toCharArray();
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(in, keyPasswordChars);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(in);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
            return (X509TrustManager)trustManagers[0];
        } else {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
    }

    public final class SocketListener extends WebSocketListener {
        public SocketListener() {
        }

        public void onOpen(WebSocket webSocket, Response response) {
            connected[socketIndex] = true;
            System.out.println("WSS==onOpen=wsnum=" + socketIndex);
            // 54321 marks an unparsable buffer size
            int bufferSize = 54321;

            String requestBufferSize = MyAV.devices[slot][15];
            try {
                bufferSize = Integer.parseInt(requestBufferSize);
            } catch (NumberFormatException nfe) {
                System.out.println("Buffersize isn't a number???");
            }

            if (bufferSize != 54321) {
                int responseBufferSize = (int)((double)bufferSize * 0.1D);
                if (GlobalState.responseBuffers[slot] == null) {
                    GlobalState.responseBuffers[slot] = new StringBuilder(bufferSize+responseBufferSize+100);
                }
            }

            MyAV.entries[socketIndex][0][11] = "1";
        }

        public void onMessage(WebSocket webSocket, String text) {
            if (slot < 41 && GlobalState.responseBuffers[slot] != null) {
                GlobalState.responseBuffers[slot].append(text);
            }

        }

        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        public void onClosing(WebSocket webSocket, int code, String reason) {
            connected[socketIndex] = false;
            System.out.println("WSS==Closing: " + code + " " + reason);
            webSocket.close(1000, null);
        }

        public void onClosed(WebSocket webSocket, int code, String reason) {
            connected[socketIndex] = false;
        }

        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            System.out.println("WSS===failure: " + socketIndex);
            connected[socketIndex] = false;
            t.printStackTrace();
        }
    }
}
