/*
 * Creates a self-signed client key and certificate for each device and keeps it in the Android key
 * store, records server certificates there, and gives that store to TLS. setupKeyStore opens the
 * static keyStore on first use and builds the client and server aliases from a tag plus a MAC with
 * the colons removed. Only when the client alias is missing does it read a template row from the
 * selfcerts table, fill in device placeholders, make a 2048-bit key pair and a signed X.509 v3
 * certificate, and store them. createKeyManagers and storeServerCertificate work on the same
 * static keyStore, so setupKeyStore must run before either of them.
 */
package com.ixveren.myav.cert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public class CertificateManager {
	/**
	 * Shared by every instance and thread, and null until the first setupKeyStore call opens it.
	 */
	public static KeyStore keyStore;
	/**
	 * An instance field that keeps its value between calls on the same object. When a device has
	 * no MAC entry, the aliases use the previous call's MAC, or the bare tag if there was none.
	 */
	String macAddress="";
	
	 
     @SuppressLint("WrongConstant")
     public void setupKeyStore(Activity ac,Context context,String certAlias,int threadId) {
      // one connection at a time makes the client key, so parallel connections share it
      synchronized (CertificateManager.class) {
    	System.out.println("ATV====setupKeyStore certTag="+certAlias);
        // The store is created and loaded only once, under the class lock. If getInstance fails,
        // keyStore stays null and the next call tries again. If load fails, the object is kept but
        // was never loaded.
        if (keyStore==null){
        	try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				System.out.println("ATV====LOADING KEYSTORE");
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        }
        System.out.println("ATV====tcpKeyStore="+keyStore);
        
        // Column 31 of this device's row holds a MAC separated by colons. For example "AA:BB:CC"
        // becomes "AABBCC", so tag "cam" gives the aliases "camAABBCC-client" and
        // "camAABBCC-server".
        if (MyAV.devices[threadId][31]!=null){
        	macAddress=MyAV.devices[threadId][31];
    		macAddress=macAddress.replace(":", "");
 		}
        
        String clientCert=certAlias+macAddress+"-client";
        String serverCert=certAlias+macAddress+"-server";
        boolean hasClientCert=false;
        boolean hasServerCert=false;
        // Only the client flag decides below whether a new key is made. The server flag is only
        // logged.
        try {
			hasServerCert=keyStore.containsAlias(serverCert);
			hasClientCert=keyStore.containsAlias(clientCert);
				
		} catch (KeyStoreException e1) {
			e1.printStackTrace();
		}
        System.out.println("ATV===clientCert=="+hasClientCert+" hasServerCert="+hasServerCert);
        // Entries stay in the key store, so generation happens once per client alias. Later calls
        // find the alias and do nothing.
        if (!hasClientCert){
          SQLiteOpenHelper databaseHelper = new DatabaseHelper(ac,"myDB", null,1);
          SQLiteDatabase readBDBCon=databaseHelper.getReadableDatabase();
          // A row with this certtag must exist. The result of moveToFirst is not checked, so with
          // no row getString throws.
          Cursor crs=readBDBCon.rawQuery("SELECT distinguishedname,keytype,signaturealgorithm,subjectname,subjectalternativename,start,end,serial FROM selfcerts WHERE certtag=?", new String[]{String.valueOf(certAlias)});	 
          crs.moveToFirst();
          String dbDistinguishedName=crs.getString(0);
          String keyType=crs.getString(1);
          String dbsigAlg=crs.getString(2);
          String dbsubname=crs.getString(3);
          String dbSubNameAlt=crs.getString(4);
          String dbstart=crs.getString(5);
          String dbend=crs.getString(6);
          String dbserial=crs.getString(7);
          crs.close();
          databaseHelper.close();
          // <devicemake> and <devicename> both become deviceName. Only the distinguished name and
          // the subject name are filled in; the alternative name is used as stored.
          dbDistinguishedName=dbDistinguishedName.replace("<devicemake>", MyAV.deviceName).replace("<devicename>", MyAV.deviceName).replace("<deviceserial>", MyAV.deviceSerial);
          dbsubname=dbsubname.replace("<devicemake>", MyAV.deviceName).replace("<devicename>", MyAV.deviceName).replace("<deviceserial>", MyAV.deviceSerial);  
          System.out.println("ATV===dbDistinguishedName=="+dbDistinguishedName+" keytype"+keyType+" dbsigAlg="+dbsigAlg+" dbsubname="+dbsubname+" dbSubNameAlt="+dbSubNameAlt);
      
          BigInteger serial = new BigInteger("12356");
          // The serial column holds either the literal "DATETIME", which gives the current time in
          // epoch milliseconds, or decimal digits. Any other text throws NumberFormatException
          // outside the try below, and it leaves this method.
          if (dbserial.equals("DATETIME")){
        	  Date date = new Date();
        	  long millis=date.getTime();
        	  serial=BigInteger.valueOf(millis);
          }
          else{
        	  serial=new BigInteger(dbserial);
          }
         try{
           // keyType names the algorithm, for example "RSA". The size is always 2048, so the
           // algorithm must accept that size.
           KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(keyType);
           keyPairGenerator.initialize(2048);
           KeyPair keypair = keyPairGenerator.generateKeyPair();
          
           PublicKey pubKey = keypair.getPublic();

           // The issuer comes from the distinguishedname column and the subject from subjectname.
           // The two may differ, but the certificate is still signed with the key it carries.
           X509Name x500DN = new X509Name(dbDistinguishedName);
           X509Name x500sname = new X509Name(dbsubname);
    
           org.bouncycastle.x509.X509V3CertificateGenerator certBldr=new org.bouncycastle.x509.X509V3CertificateGenerator();
           certBldr.setIssuerDN(x500DN);
           certBldr.setSubjectDN(x500sname);
           certBldr.setPublicKey(pubKey);
           certBldr.setSerialNumber(serial);
           // new Date(String) parses with the legacy Date.parse rules. Stored start or end text
           // that it cannot read throws IllegalArgumentException, which is not caught here.
           certBldr.setNotBefore(new Date(dbstart));
           certBldr.setNotAfter(new Date(dbend));
           certBldr.setSignatureAlgorithm(dbsigAlg);  
           
           
           // All three of these extensions are marked critical: not a CA, the key usage bits, and
           // server authentication as the extended purpose.
           certBldr.addExtension(X509Extensions.BasicConstraints, true,	new org.bouncycastle.asn1.x509.BasicConstraints(false));   
           certBldr.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(164));
           ExtendedKeyUsage purpose= new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth);
           certBldr.addExtension(X509Extensions.ExtendedKeyUsage, true, purpose);
           
           // The authority key identifier points back to this same key, issuer name and serial,
           // which matches the certificate signing itself.
           SubjectPublicKeyInfo apki=new SubjectPublicKeyInfo((ASN1Sequence) new ASN1InputStream(pubKey.getEncoded()).readObject());
           GeneralName eistn=new GeneralName(x500DN);
     	  GeneralNames cis=new GeneralNames(eistn);
          org.bouncycastle.asn1.x509.AuthorityKeyIdentifier bkek=new org.bouncycastle.asn1.x509.AuthorityKeyIdentifier(apki, cis,serial);
          certBldr.addExtension(X509Extensions.AuthorityKeyIdentifier, true, bkek);
          
          // In the X.509 GeneralName choice, tag 1 is rfc822Name, so the stored alternative name
          // is encoded as an email-style name.
          GeneralName nsname=new GeneralName(1, dbSubNameAlt);
          
          GeneralNames iisn = new GeneralNames(nsname);
          
          certBldr.addExtension(X509Extensions.SubjectAlternativeName, false, iisn);
           
           // It is signed with the pair's own private key using dbsigAlg. That algorithm must
           // match keyType, for example "SHA256withRSA" with "RSA", or signing fails.
           X509Certificate cert = certBldr.generate(keypair.getPrivate());
           Certificate[] certChain = new Certificate[1];
           certChain[0] = cert;
           System.out.println("ATV===="+certChain.length);
           // The key is stored with a null password and a chain of only this one certificate.
           keyStore.setKeyEntry(clientCert,keypair.getPrivate(), null,certChain);
           System.out.println("ATV===="+"clientAlias="+keyStore.getCertificateChain(clientCert));
         } catch (NoSuchAlgorithmException e) {
        	 e.printStackTrace();
 		} catch (KeyStoreException e) {
 			e.printStackTrace();
 		} catch (SignatureException e) {
 			e.printStackTrace();
 		} catch (InvalidKeyException e) {
 			e.printStackTrace();
 		} catch (IOException e) {
 			e.printStackTrace();
 		} catch (CertificateException e) {
 			e.printStackTrace();
 		}
        }
      }
      }
            
     
     /**
      * The key managers come from the shared keyStore with an empty password, so the client key
      * entries can be presented in a TLS handshake. keyStore must already be loaded by
      * setupKeyStore.
      */
     public static KeyManager[] createKeyManagers()
    	      throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

    	    // Set up client certificate
    	   KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    	   kmf.init(keyStore,"".toCharArray());
    	   KeyManager[] kms = kmf.getKeyManagers();
    	   return  kms;
    	  }      
    
    
     /**
      * Stores the certificate under the alias given, after removing any entry with that alias and
      * any entry whose subject DN is the same. This leaves at most one entry per subject.
      */
     public static void storeServerCertificate(Certificate certificate,String sCertFileName) {
 		System.out.println("ATV===server cert SERVER ALIAS=="+sCertFileName);
 		try {
 			
           if (keyStore.containsAlias(sCertFileName)){
        	   keyStore.deleteEntry(sCertFileName);
        	   System.out.println("ATV===server cert DELETING=="+sCertFileName);
           }

           
           // Delete any certificates that already exist with the same subject DN as the new certificate
 		  String newSubjectNameDN = null;
           if(certificate instanceof X509Certificate ) {
           	X500Principal newCertSbjX500Princ = ((X509Certificate)certificate).getSubjectX500Principal();
           	System.out.println("ATV===server cert subjectX500Principal=="+newCertSbjX500Princ);
           	if(newCertSbjX500Princ != null) {
           		// getName returns the RFC 2253 form. The comparison below uses the same form, so
           		// names that are equal but written differently still match.
           		newSubjectNameDN = newCertSbjX500Princ.getName();
           		System.out.println("ATV===server cert SubjectDN=="+newSubjectNameDN);
           	}
           }
              
 		if(newSubjectNameDN != null) {
              // The scan goes over every alias, key entries included. A client entry whose
              // certificate has the same subject as the new certificate is deleted too.
              Enumeration<String> tmpEnum = keyStore.aliases();
             	while(tmpEnum.hasMoreElements()) {
             		String tmpAlias = tmpEnum.nextElement();
             		Certificate tmpCrt = keyStore.getCertificate(tmpAlias);
             		X500Principal tmpCertSbjX500Princ = ((X509Certificate)tmpCrt).getSubjectX500Principal();
                     String tmpCertDN = null;
                     if(tmpCertSbjX500Princ != null) {
                    	 tmpCertDN = tmpCertSbjX500Princ.getName();
                     }
                     
                     if(tmpCertDN != null && tmpCertDN.equals(newSubjectNameDN)) {
                    	 keyStore.deleteEntry(tmpAlias);
                     }
             	}
         }
                
 		keyStore.setCertificateEntry(sCertFileName, certificate);
 		
 		}  
 		catch(KeyStoreException e) {
    		
    	}
 	}
     
     /**
      * An X509TrustManager made from a key store. checkClientTrusted and checkServerTrusted return
      * without throwing for any chain, and no accepted issuers are listed.
      */
     static public class TrustStoreManager implements  X509TrustManager {

    	 public TrustStoreManager(KeyStore keyStore) {
             initTrustFactory(keyStore);
         }

    

    	    public void initTrustFactory(KeyStore keyStore) {
    	        try {
    	            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
    	                    TrustManagerFactory.getDefaultAlgorithm());
    	            tmf.init(keyStore);
    	        } catch (NoSuchAlgorithmException | KeyStoreException e) {
    	            
    	        }
    	    }

    	   

    	    @Override
    	    public X509Certificate[] getAcceptedIssuers() {
    	        return new X509Certificate[0];
    	    }

    	    @Override
    	    public void checkClientTrusted(
    	            final X509Certificate[] certificates,
    	            final String authType) {
    	    	
    	    }   

    	    @Override
	        public void checkServerTrusted(
    	           final X509Certificate[] certificates,
	            final String authType) {
    	    	

    	    }
       
       }
     	
}
