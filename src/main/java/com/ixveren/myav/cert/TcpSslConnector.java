/*
 * Opens a client TLS socket to a device for one terminal and stores it in the static sockets
 * array, where other classes find it by slot. connect splits the protocol spec on "-" to get the
 * certificate alias and slot. It then makes sure the CertificateManager key store exists and
 * checks it for this device's client certificate. Next it builds an SSLContext from that store's
 * key managers and trust manager, and starts the handshake. The handshake listener then marks the
 * slot ready and starts reading. Failures are only printed, so callers see them only as an empty
 * or unconnected slot.
 */
package com.ixveren.myav.cert;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TcpSslConnector {

    int terminalNumber;
    int port;
    String ipAddress;
    String protocolSpec;

    Activity activity;
    Context context;

	String certAlias = "";
	String macAddress ="";

    /**
     * Index into sockets and socketReady. It equals terminalNumber unless the protocol spec has
     * three parts; then it is the second part plus 20.
     */
    int socketIndex;

    Boolean clientCert = false;

    Boolean serverCert = false;

    /**
     * Shared by all connectors and by TcpSslSender and indexed by socketIndex; each new connect to
     * a slot overwrites that slot's entry.
     */
    public static SSLSocket[] sockets = new SSLSocket[100];
    public static boolean[] socketReady = new boolean[100];

    /**
     * Built with this connector, so the listener reads the terminal, port, slot and activity that
     * connect fills in before the handshake starts.
     */
    HandshakeCompletedListener handshakeListener = new SocketHandshakeListener(this);

    public void connect(Activity activity, Context context, String protocolSpec, String IPADDY, int terminalNumber, int remotePort, Boolean remoteVerification) {

        this.socketIndex = terminalNumber;
    	this.terminalNumber = terminalNumber;

    	this.port = remotePort;
        this.ipAddress = IPADDY;
        this.protocolSpec = protocolSpec;
        this.activity = activity;
        this.context = context;

        // For example "x-5-abc" gives slot 25 and alias "abc", while "x-abc" gives alias "abc" and
        // the terminal's own slot; a spec with no "-" makes bits[1] throw.
        String bits[] = this.protocolSpec.split("-");
        
        System.out.println("ATV===tcpSSLsocket starting ipaddy"+this.ipAddress + " port="+this.port);

        certAlias = bits[1];

        // with a third part, the second one selects the socket slot and the third one the alias
        if(bits.length>2){
           this.socketIndex = Integer.parseInt(bits[1]);
           socketIndex = socketIndex+20;
        	certAlias = bits[2];
        }

    	// Column 31, with its colons removed, is appended to the alias names looked up below; when
    	// it is null, macAddress stays empty.
    	if(MyAV.devices[terminalNumber][31]!=null){macAddress = MyAV.devices[terminalNumber][31].replace(":", "");}

         System.out.println("ATV===PRELOAD TcpSSLKeyStoreGenerator.tcpKeyStore=="+CertificateManager.keyStore);

        System.out.println("ATV===protocol="+this.protocolSpec+" soxNum=="+socketIndex+" tn="+terminalNumber);
        System.out.println("ATV===TcpSSLKeyStoreGenerator.tcpKeyStore=="+CertificateManager.keyStore);
    	// create the key store if there is none yet
    	if(CertificateManager.keyStore==null){new CertificateManager().setupKeyStore(activity, context, certAlias, terminalNumber);}
        try {
			// Aliases are alias plus MAC plus "-server" or "-client". A KeyStoreException leaves
			// both flags false, which triggers the key store setup below.
			if(CertificateManager.keyStore.containsAlias(certAlias+macAddress+"-server")){serverCert=true;}else{serverCert=false;}
			if(CertificateManager.keyStore.containsAlias(certAlias+macAddress+"-client")){clientCert=true;}else{clientCert=false;}
		} catch (KeyStoreException e2) {e2.printStackTrace();}        
    
    	// set up the keys again when the client certificate is missing
			if(clientCert==false){new CertificateManager().setupKeyStore(activity, context, certAlias, terminalNumber);}
			
		System.out.println("ATV===clientCert82=="+clientCert+" hasServerCert="+serverCert);

			try {
				InetAddress serverAddr = InetAddress.getByName(this.ipAddress);
				
				// The key managers and the trust manager both come from the same
				// CertificateManager key store, so it must be set up before this point.
				KeyManager[] keyManagers = CertificateManager.createKeyManagers();

				CertificateManager.TrustStoreManager[] tm = { new CertificateManager.TrustStoreManager(CertificateManager.keyStore) };
				SSLContext sslcontext = SSLContext.getInstance("TLS");
				sslcontext.init(keyManagers, tm, new SecureRandom());

				InetAddress client = InetAddress.getByName(MyAV.localIp);

				SSLSocketFactory sf = sslcontext.getSocketFactory();
				
				// createSocket opens the TCP connection here; the TLS handshake only happens at
				// startHandshake below.
				sockets[socketIndex] = (SSLSocket) sf.createSocket(serverAddr, this.port);	

				// preferred cipher suites that the socket supports (collected, not applied)
				String[] supported = sockets[socketIndex].getSupportedCipherSuites();
				
				new ArrayList<String>();
				
		       	String chosen[] = new String[] {
		       			"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
		         		"TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
		            	"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
		            	"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
		            	"TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
		            	"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
		            	"TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
		            	"TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
		            	"TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
		            	"TLS_RSA_WITH_AES_128_GCM_SHA256",
		            	"TLS_RSA_WITH_AES_128_CBC_SHA256",
		            	"TLS_RSA_WITH_AES_128_CBC_SHA"
		            	};
				
					int size = chosen.length;
					List<String> prefCipherSuites = new ArrayList<String>();
			        // Keeps the order of chosen and drops suites the socket does not support, so
			        // the first entry is the most preferred one available.
			        for(int l = 0; l < size; l++)
			        {
			            String cipher = chosen[l];
			            if(Arrays.asList(supported).indexOf(cipher) > -1)
			            {
			                prefCipherSuites.add(cipher);
			            }
			        }
			        String[] enabledCipher = new String[prefCipherSuites.size()];
			        for(int k = 0; k < prefCipherSuites.size(); k++)
			        {
			            enabledCipher[k] = prefCipherSuites.get(k);
			        }			        
				
				sockets[socketIndex].setNeedClientAuth(false);
				// Client mode must be set before the handshake; setNeedClientAuth only has an
				// effect in server mode.
				sockets[socketIndex].setUseClientMode(true);
				sockets[socketIndex].setKeepAlive(true);
				sockets[socketIndex].setTcpNoDelay(true);
				
				// The listener is added before startHandshake so the completion event cannot be
				// missed.
				sockets[socketIndex].addHandshakeCompletedListener(handshakeListener);
	
				// startHandshake blocks until the handshake completes or fails, and the listener
				// is notified on completion.
				sockets[socketIndex].startHandshake();
			} catch (UnknownHostException e) {
				e.printStackTrace(); System.out.println("ATV===error =="+e);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace(); System.out.println("ATV===error1 =="+e);
			} catch (KeyManagementException e) {
				e.printStackTrace(); System.out.println("ATV===error 2=="+e);
			} catch (IOException e) {
				// Handshake failures such as SSLHandshakeException are IOExceptions and end up
				// here; the socket already stored in its slot stays there.
				e.printStackTrace();
				System.out.println("ATV===error 3=="+e+" local="+e.getLocalizedMessage()+" cause="+e.getCause());
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace(); System.out.println("ATV===error 4=="+e);
			} catch (KeyStoreException e) {
				e.printStackTrace(); System.out.println("ATV===error 5=="+e);
			}
    }
    
}
