package com.ixveren.myav.pairing2;

import com.ixveren.myav.cert.CertificateManager;

import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * Builds the Android TV pairing secret for the "<androidpairingpayload>" placeholder. The secret
 * is SHA-256 over the client certificate's RSA modulus and exponent, the TV certificate's modulus
 * and exponent (each without a sign byte), and the PIN's hex digits after the first two, which
 * are the TV's check byte. It is returned as comma-separated hex bytes, the form that "Hx"
 * commands carry.
 */
public class PairingPayloadBuilder {

	/**
	 * clientAlias names the client certificate in CertificateManager.keyStore; the TV certificate
	 * is read from the TLS session of socket.
	 */
	public String buildPayload(String pin, int deviceIndex, SSLSocket socket, String clientAlias) {
		try {
			RSAPublicKey client = (RSAPublicKey) CertificateManager.keyStore.getCertificate(clientAlias).getPublicKey();
			RSAPublicKey server = (RSAPublicKey) socket.getSession().getPeerCertificates()[0].getPublicKey();
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(unsignedBytes(client.getModulus()));
			digest.update(unsignedBytes(client.getPublicExponent()));
			digest.update(unsignedBytes(server.getModulus()));
			digest.update(unsignedBytes(server.getPublicExponent()));
			String nonce = pin.substring(2);
			for (int i = 0; i + 1 < nonce.length(); i += 2) {
				digest.update((byte) Integer.parseInt(nonce.substring(i, i + 2), 16));
			}
			StringBuilder payload = new StringBuilder();
			for (byte b : digest.digest()) {
				if (payload.length() > 0) {
					payload.append(",");
				}
				payload.append(String.format("%02X", b & 0xFF));
			}
			System.out.println("ATV====pairing secret built for device " + deviceIndex);
			return payload.toString();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The number's big-endian bytes without the leading zero that marks it positive.
	 */
	static byte[] unsignedBytes(BigInteger value) {
		byte[] bytes = value.abs().toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			byte[] trimmed = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
			return trimmed;
		}
		return bytes;
	}
}
